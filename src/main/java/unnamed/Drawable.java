package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something that paints itself.
 */
public abstract class Drawable {
    public abstract void paint(Graphics g);
}
