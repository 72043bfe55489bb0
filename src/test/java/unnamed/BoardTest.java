package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {

    static void tapItem(int i) {
        Rect r = GameScreen.board.itemPositions[i];
        GameRun.tap(r.x + 10, r.y + 10);
    }

    /** By keys: the left soft key opens the board; sound toggles, help opens and closes, resume plays on. */
    @Test
    public void boardByKeys() {
        GameScreen gs = GameRun.playStage(0);
        GameRun.key(-6);
        GameRun.waitForState(2);
        GameRun.key(-2);
        GameRun.key(-2);
        GameRun.key(-6);
        assertEquals(11, GameState.soundLabel);
        assertFalse(Assets.soundOn);
        GameRun.key(-6);
        assertEquals(10, GameState.soundLabel);
        assertTrue(Assets.soundOn);
        GameRun.key(-2);
        GameRun.key(-6);
        assertEquals(2, gs.currentPage);
        GameRun.key(-7);
        assertEquals(0, gs.currentPage);
        GameRun.key(-1);
        GameRun.key(-1);
        GameRun.key(-1);
        GameRun.key(-6);
        GameRun.waitForState(3);
    }

    /** By touch: restart asks and reloads the stage; quit asks and leads back to the first stage's briefing. */
    @Test
    public void boardByTouch() {
        GameScreen gs = GameRun.playStage(3);
        GameRun.tap(10, 620);
        GameRun.waitForState(2);
        tapItem(1);
        assertEquals(1, gs.currentPage);
        GameRun.tap(10, 620);
        GameRun.waitForState(9);
        GameRun.key(-6);
        GameRun.waitForState(3);
        GameRun.tap(10, 620);
        GameRun.waitForState(2);
        tapItem(4);
        assertEquals(3, gs.currentPage);
        GameRun.tap(10, 620);
        GameRun.waitForScreen(1);
        assertEquals(0, GameState.stage);
        assertEquals(0, GameState.score);
    }
}
