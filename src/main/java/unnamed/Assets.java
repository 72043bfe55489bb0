package unnamed;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

/**
 * Loads resources by id, (pack << 10) | entry. A pack is the text resource /packN.txt, one
 * entry a line: an image or sprite set is a colour and the size of each frame ("c0c0c0 40x40
 * 40x40/ff0000", where a frame may have a colour of its own), a palette its colours, an
 * animator its four tables separated by "|", a sound a note and a length in ms. The art is a
 * placeholder: each frame a flat colour.
 */
public class Assets extends DrawUtil {
    public static StringTable strings;
    public static TextBox textBox = new TextBox();
    public static boolean soundOn = true;
    public FontRenderer font = new FontRenderer();
    private static Hashtable packs = new Hashtable();
    private Player tone;

    private static String[] entry(int id) {
        Integer pack = new Integer(id >> 10);
        StringTable lines = (StringTable) packs.get(pack);
        if (lines == null) {
            lines = new StringTable("/pack" + pack + ".txt");
            packs.put(pack, lines);
        }
        String line = lines.get(id & 0x3FF);
        Vector tokens = new Vector();
        int start = 0;
        for (int i = 0; i <= line.length(); i++) {
            if (i == line.length() || line.charAt(i) == ' ') {
                if (i > start) {
                    tokens.addElement(line.substring(start, i));
                }
                start = i + 1;
            }
        }
        String[] result = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }

    private static Sprite[] frames(String[] entry, int colour) {
        Sprite[] sprites = new Sprite[entry.length - 1];
        for (int i = 1; i < entry.length; i++) {
            // a frame is WxH, or WxH/colour for a frame of its own colour
            int x = entry[i].indexOf('x');
            int slash = entry[i].indexOf('/');
            int end = slash < 0 ? entry[i].length() : slash;
            Image image = Image.createImage(Integer.parseInt(entry[i].substring(0, x)), Integer.parseInt(entry[i].substring(x + 1, end)));
            Graphics g = image.getGraphics();
            g.setColor(slash < 0 ? colour : Integer.parseInt(entry[i].substring(slash + 1), 16));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            sprites[i - 1] = new Sprite(image);
        }
        return sprites;
    }

    public static Sprite[] loadSprites(int id) {
        String[] entry = entry(id);
        return frames(entry, Integer.parseInt(entry[0], 16));
    }

    /** The sprite set in the first colour of the palette. */
    public static Sprite[] loadRecoloredSprites(int id, int[] palette) {
        return frames(entry(id), palette[0]);
    }

    public static int[] loadPalette(int id) {
        String[] entry = entry(id);
        int[] colours = new int[entry.length];
        for (int i = 0; i < entry.length; i++) {
            colours[i] = Integer.parseInt(entry[i], 16);
        }
        return colours;
    }

    public static Image getImage(int id) {
        return loadSprites(id)[0].image;
    }

    public static Animator loadAnimator(int id) {
        String[] entry = entry(id);
        int[][] tables = new int[4][];
        int table = 0;
        Vector values = new Vector();
        for (int i = 0; i <= entry.length; i++) {
            if (i == entry.length || entry[i].equals("|")) {
                tables[table] = new int[values.size()];
                for (int j = 0; j < values.size(); j++) {
                    tables[table][j] = ((Integer) values.elementAt(j)).intValue();
                }
                values.removeAllElements();
                table++;
            } else {
                values.addElement(new Integer((int) Long.parseLong(entry[i], 16)));
            }
        }
        Animator animator = new Animator();
        animator.frames = tables[0];
        animator.keys = tables[1];
        animator.flags = tables[2];
        animator.durations = new char[tables[3].length];
        for (int i = 0; i < tables[3].length; i++) {
            animator.durations[i] = (char) tables[3][i];
        }
        return animator;
    }

    /** Ends a batch of loads, so that the resources dropped before it can be reclaimed. */
    public static void finishLoading() {
        System.gc();
    }

    /** Plays sound n (entry n of pack 0) while sound is on; without an audio device, nothing. */
    public void playSound(byte n) {
        if (!soundOn) {
            return;
        }
        try {
            String[] entry = entry(n);
            if (tone != null) {
                tone.close();
            }
            tone = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
            tone.realize();
            // At tempo 30 (120 beats a minute) one of the 64 units of a whole note lasts 31 ms.
            ((ToneControl) tone.getControl("ToneControl")).setSequence(new byte[] { ToneControl.VERSION, 1, ToneControl.TEMPO, 30,
                    (byte) Integer.parseInt(entry[0]), (byte) (Integer.parseInt(entry[1]) / 31) });
            tone.start();
        } catch (Exception e) {
            tone = null;
        }
    }

    /** Applies soundOn: turning it off stops a sound that plays. */
    public void updateSound() {
        if (!soundOn && tone != null) {
            tone.close();
            tone = null;
        }
    }
}
