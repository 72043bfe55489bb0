package unnamed;

/**
 * A placed piece of scenery: its image index (type) and its rectangle.
 */
public class ResourceHandle {
    public int type;
    public Rect bounds = new Rect();

    public void release() {
        bounds = null;
    }
}
