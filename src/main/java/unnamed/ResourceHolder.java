package unnamed;

public class ResourceHolder {

	ResourceHandle firstBuffer = new ResourceHandle();
	ResourceHandle secondBuffer = new ResourceHandle();

	/**
	 * Fields are nulled after release, so a second call releases nothing.
	 */
	public void release() {
		
		if (firstBuffer != null) {
			firstBuffer.release();
			firstBuffer = null;
		}
		
		if (secondBuffer != null) {
			secondBuffer.release();
			secondBuffer = null;
		}
	}
}
