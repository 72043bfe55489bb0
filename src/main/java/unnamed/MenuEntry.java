package unnamed;

/**
 * One entry of a stage briefing: a string shown in a wrapped label under one of the screen's
 * images, which sits at the left or the right.
 */
public class MenuEntry {
    public int textId;
    public int imageIndex;
    public boolean iconOnLeft;
    public boolean visible;
    public Rect bounds = new Rect();
    public TextBox label = new TextBox();

    public void init(int textId, byte imageIndex, boolean iconOnLeft, boolean visible) {
        this.textId = textId;
        this.imageIndex = imageIndex;
        this.iconOnLeft = iconOnLeft;
        this.visible = visible;
    }

    public void release() {
        bounds = null;
        label = null;
    }
}
