package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the game once in a headless emulator (memory record store) and drives it: keys go to
 * the canvas as MIDP key codes, and waits poll the game's state.
 */
class GameRun {
    static GameState game;

    static synchronized GameState start() {
        if (game == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "360", "640", "--propertiesjad", "unnamed.jad",
                    "unnamed.GameMIDlet" });
            waitUntil("the game starts", new Check() {
                public boolean ok() {
                    return BaseScreen.listener != null && ((GameState) BaseScreen.listener).getMode() == 1;
                }
            });
            game = (GameState) BaseScreen.listener;
        }
        return game;
    }

    interface Check {
        boolean ok();
    }

    static void waitUntil(String what, Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForState(final int state) {
        waitUntil("screen state " + state, new Check() {
            public boolean ok() {
                return game.getMode() == 2 && GameState.screenState == state;
            }
        });
    }

    /** Presses and releases a key, given as a MIDP key code. */
    static void key(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    static void tap(int x, int y) {
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
    }
}
