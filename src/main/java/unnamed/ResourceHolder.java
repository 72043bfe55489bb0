/*
 * Owns two resource handles; release frees each one and nulls it, so later calls do nothing.
 */
package unnamed;

public class ResourceHolder {

	ResourceHandle left = new ResourceHandle();
	ResourceHandle right = new ResourceHandle();

	public void release() {
		
		if (left != null) {
			left.release();
			left = null;
		}
		
		if (right != null) {
			right.release();
			right = null;
		}
	}
}
