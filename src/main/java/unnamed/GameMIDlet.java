/*
 * Creates the game canvas only on the first start and shows it on every start. A resume therefore
 * keeps the same game and its state.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the game and sets it current.
 */
public class GameMIDlet extends MIDlet {
    private GameState game;

    protected void startApp() {
        if (game == null) {
            game = new GameState(this);
        }
        Display.getDisplay(this).setCurrent(game);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
