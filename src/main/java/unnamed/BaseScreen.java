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
    /** Text entry of the screen, for screens built with the assets. */
    public TextInput textInput;
    /** Cursor blink of the text entry. */
    public boolean blink;

    public BaseScreen() {
    }

    /**
     * A screen with text entry, fed by the key state of the assets.
     */
    public BaseScreen(Assets2 assets) {
        textInput = new TextInput(assets);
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

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public boolean isActive() {
        return active;
    }

    /** Starts editing the given text. */
    public void setName(String name) {
        textInput.begin(name);
    }

    /** Hands a typed key to the text entry; it is read on the next readText. */
    public void typeKey(int key) {
        textInput.keys.keyCodes[0] = key;
    }

    /** Takes the key typed since the last call into the text entry and returns the text. */
    public String readText() {
        Painter keys = textInput.keys;
        keys.lastKey = keys.keyCodes[0];
        keys.keyCodes[0] = Painter.NO_KEY;
        textInput.filterKey(keys.lastKey);
        textInput.handleInput();
        return textInput.buffer;
    }

    /** True while the text is being edited. */
    public boolean hasKeyInput() {
        return textInput.active;
    }

    /** The text last committed; when entry ended past the longest name a table shows, the letters up to it. */
    public String readCommitted() {
        String text = textInput.buffer;
        return text.length() > HighScoreScreen.maxNameLength ? text.substring(0, HighScoreScreen.maxNameLength) : textInput.committed;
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
