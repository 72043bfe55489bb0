/*
 * Wraps one Font for measuring and drawing text. setFont changes the font that every later call
 * uses.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in black with the font last set.
 */
public class FontRenderer {
    public Font font = Font.getDefaultFont();

    public void setFont(Font font) {
        this.font = font;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        // Colour and font are set on the Graphics before each draw, because other code may have
        // changed both.
        g.setColor(0x000000);
        g.setFont(font);
        g.drawString(text, x, y, anchor);
    }
}
