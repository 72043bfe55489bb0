package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers, and the key state that text entry reads: keyCodes[0] holds the key typed
 * since the last read (a character, or a key index such as 8 or 27), NO_KEY when none.
 */
public class Painter {
    public static final int NO_KEY = -100;
    public int[] keyCodes = { NO_KEY };
    /** The key taken from keyCodes by the last read. */
    public int lastKey = NO_KEY;

    public boolean wasPressed(byte key) {
        return lastKey == key;
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public static void drawRect(Graphics g, int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
        g.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
        g.drawRoundRect(x, y, w, h, arcW, arcH);
    }
}
