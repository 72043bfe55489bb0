package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animation tables read by PathSprite, and the frames they show.
 */
public class Animator {
    /** Per animation: keyframe count, repeat count and first key, packed as PathSprite reads them. */
    public int[] frames;
    /** Per keyframe: image index, x and y offset, interpolation flag. */
    public int[] keys;
    /** Per keyframe: index into durations, and phase. */
    public int[] flags;
    /** Keyframe durations in milliseconds. */
    public char[] durations;
    private Sprite[] images;

    public void setFrames(Sprite[] images) {
        this.images = images;
    }

    /**
     * Draws image n with its top-left corner at x, y. The flip bits change nothing on the
     * placeholder art, which is a flat colour.
     */
    public void drawFrame(Graphics g, int n, int x, int y, int flip) {
        images[n].draw(g, x, y, 0);
    }
}
