package unnamed;

/**
 * A roadside object: an item of the side columns, or the cursor piece.
 */
public class Boss {
    public boolean active;
    /** False while the object overlaps the cursor, which hides it. */
    public boolean safe = true;
    public byte kind;
    public Rect bounds = new Rect();

    public void reset() {
        active = false;
    }

    public void release() {
        bounds = null;
    }
}
