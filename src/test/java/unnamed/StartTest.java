package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    /** The briefing is in front at start; a key leads through the stage's loading to its intro and play, where a touch pad steers. */
    @Test
    public void theStartLoadsTheStageAndPlays() {
        final GameState game = GameRun.start();
        assertEquals(1, game.getMode());
        synchronized (game) {
            GameState.stage = 0;
            game.handleEvent(1, true);
        }
        GameRun.key(-7);
        GameRun.waitForState(9);
        final GameScreen gs = game.game;
        assertEquals(7, GameState.loadStep);
        assertNotNull(gs.enemies);
        assertTrue(gs.bgTiles.length > 0);
        GameRun.key(-6);
        GameRun.waitForState(3);
        final int x = gs.player.bounds.x;
        game.pointerPressed(50, 570);
        GameRun.waitUntil("the ship moves left", new GameRun.Check() {
            public boolean ok() {
                return gs.player.bounds.x < x && gs.baseY > 0;
            }
        });
        game.pointerReleased(50, 570);
    }
}
