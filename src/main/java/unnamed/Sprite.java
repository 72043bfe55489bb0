package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of a sprite set.
 */
public class Sprite {
    public int width;
    public int height;
    public Image image;

    public Sprite(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    /**
     * Draws the frame with its top at y; flag 2 puts its right edge at x, otherwise its left
     * edge.
     */
    public void draw(Graphics g, int x, int y, int flags) {
        g.drawImage(image, (flags & 2) != 0 ? x - width : x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int getWidth(int frame) {
        return width;
    }

    public int getHeight(int frame) {
        return height;
    }
}
