package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screens; each hook does nothing unless overridden.
 */
public class BaseScreen {
    public GameSettings settings             = new GameSettings();
    public static EventListener listener;
    public static Object sharedData;
    public boolean active    = true;
    public int mode         = 0;

    public BaseScreen() {
    }

    public void update() {
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void setActive(boolean active) {
    }

    public void setReady(boolean ready) {
    }

    public void paint(Graphics g) {
    }

    /**
     * Does nothing when no listener is set.
     */
    public static void notifyListener(int event, boolean value) {
        if (listener != null) {
            listener.handleEvent(event, value);
        }
    }

    public static Object getSharedData() {
        return sharedData;
    }
}
