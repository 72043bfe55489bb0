package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BriefingTest {

    /** Fire, 5 and the left soft key show the next entry; the right soft key skips to the stage. */
    @Test
    public void entriesShowOneByOneAndTheRightSoftKeySkips() {
        GameState game = GameRun.start();
        synchronized (game) {
            GameState.stage = 2;
            game.handleEvent(1, true);
        }
        StageScreen briefing = game.briefing;
        assertEquals(7, briefing.itemCount);
        int[] keys = { -6, '5', -5 };
        for (int i = 0; i < keys.length; i++) {
            GameRun.key(keys[i]);
            assertEquals(i + 1, briefing.stepIndex);
            assertTrue(briefing.items[i + 1].visible);
            assertFalse(briefing.items[i].visible);
        }
        GameRun.key(-7);
        GameRun.waitForState(9);
        assertEquals(2, GameState.stage);
    }

    /** Clears the last stage, steps through the briefing after it and waits for the result; returns the stage's total. */
    static int clearTheLastStage() {
        GameState game = GameRun.game;
        GameScreen gs = GameRun.playStage(8);
        synchronized (game) {
            gs.baseY = 15001;
        }
        GameRun.waitForState(13);
        int total = gs.totalScore;
        GameRun.key(-6);
        GameRun.waitForScreen(3);
        for (int i = 0; i < game.briefing.itemCount; i++) {
            GameRun.key(-6);
        }
        GameRun.waitForState(5);
        return total;
    }

    /** After the last stage the briefing shows again, then its result leads to the name entry. */
    @Test
    public void afterTheLastStageTheFinalScoreGoesToTheNameEntry() {
        GameState game = GameRun.start();
        int total = clearTheLastStage();
        assertTrue(total > 0);
        GameRun.key(-6);
        GameRun.waitForState(6);
        assertEquals(total, game.highScoreScreen.score);
    }

    /** A final score below a full table of better ones goes on from the result to the table. */
    @Test
    public void aFinalScoreBelowAFullTableGoesOnToTheTable() throws Exception {
        GameState game = GameRun.start();
        ScoreEntry[] rows = NameEntryTest.table(game.highScoreScreen);
        ScoreEntry[] kept = (ScoreEntry[]) rows.clone();
        try {
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new ScoreEntry();
                rows[i].entryName = "TOP";
                rows[i].entryScore = 1000000 - i;
            }
            clearTheLastStage();
            GameRun.key(-6);
            GameRun.waitForState(7);
        } finally {
            System.arraycopy(kept, 0, rows, 0, rows.length);
        }
    }
}
