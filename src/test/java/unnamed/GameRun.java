package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the game once in a headless emulator (memory record store, the game's classes on the
 * test class path) and drives it: keys go to the canvas as MIDP key codes, touches as points,
 * and waits poll the game's state while its loop runs.
 */
class GameRun {
    static GameState game;

    interface Check {
        boolean ok();
    }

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

    static void waitForScreen(final int screen) {
        waitUntil("screen " + screen, new Check() {
            public boolean ok() {
                return game.getMode() == screen;
            }
        });
    }

    /** Enters the game screen on a campaign stage and starts playing it after its intro. */
    static GameScreen playStage(int stage) {
        start();
        synchronized (game) {
            GameState.stage = (byte) stage;
            GameState.gameMode = 0;
            GameState.finalRound = false;
            game.handleEvent(2, true);
        }
        waitForState(9);
        key(-6);
        waitForState(3);
        return game.game;
    }

    /** Ends the player's life as an enemy shot would, and waits for the game-over tally. */
    static void die() {
        GameScreen gs = game.game;
        synchronized (game) {
            gs.player.state = 2;
            gs.player.effect.setAnimData(gs.bulletAnimator);
            gs.player.effect.setFrame(0);
        }
        waitForState(11);
    }

    /** Presses and releases a key, given as a MIDP key code. */
    static void key(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    /** Holds a key down until the check passes. */
    static void hold(int keyCode, String what, Check check) {
        game.keyPressed(keyCode);
        try {
            waitUntil(what, check);
        } finally {
            game.keyReleased(keyCode);
        }
    }

    static void tap(int x, int y) {
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
