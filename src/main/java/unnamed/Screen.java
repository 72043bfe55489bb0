package unnamed;

/**
 * Base of the game screen: joins BaseScreen's hooks to the game screen's, and keeps the touch
 * regions (soft keys and buttons) that send a key index when pressed.
 */
public abstract class Screen extends BaseScreen {

    /** The touch regions; visibleKeys is how many clearSoftKeys makes room for. */
    public static class SoftKeyBar {
        public int visibleKeys;
        int[][] keys = new int[0][];
    }

    public SoftKeyBar softKeyBar = new SoftKeyBar();
    /** The next region to set. */
    public int softKeyIndex;
    private int pressedKey;
    private int pressedRegion = -1;

    /** A random number from min to max, both included. */
    public static int randomRange(int min, int max) {
        return min + GameScreen.xorShiftRandom.nextInt(max - min + 1);
    }

    public void clearSoftKeys() {
        softKeyBar.keys = new int[softKeyBar.visibleKeys][];
    }

    /** Region i: a touch inside x, y, w, h sends key index code. */
    public void setSoftKey(int i, int x, int y, int w, int h, int code) {
        softKeyBar.keys[i] = new int[] { x, y, w, h, code };
    }

    protected abstract void onKeyPressed(int index, int arg);

    protected abstract void onKeyReleased(int index, int arg);

    public abstract void onEnter(boolean startTransition);

    public abstract void onFocus(boolean focused);

    /** A key carries the board item it acts on: the highlighted one. */
    public void onKeyPressed(int keyCode) {
        onKeyPressed(keyCode, GameScreen.board == null ? 0 : GameScreen.board.selected());
    }

    public void onKeyReleased(int keyCode) {
        onKeyReleased(keyCode, GameScreen.board == null ? 0 : GameScreen.board.selected());
    }

    /** A touched region sends its key, carrying the region's index. */
    public void pointerPressed(int x, int y) {
        pressedRegion = -1;
        for (int i = 0; i < softKeyBar.keys.length; i++) {
            int[] k = softKeyBar.keys[i];
            if (k != null && x >= k[0] && x < k[0] + k[2] && y >= k[1] && y < k[1] + k[3]) {
                pressedRegion = i;
                pressedKey = k[4];
                onKeyPressed(pressedKey, i);
                return;
            }
        }
    }

    public void pointerReleased(int x, int y) {
        if (pressedRegion >= 0) {
            int region = pressedRegion;
            pressedRegion = -1;
            onKeyReleased(pressedKey, region);
        }
    }

    public void setReady(boolean ready) {
        onEnter(ready);
    }

    public void setActive(boolean active) {
        onFocus(active);
    }
}
