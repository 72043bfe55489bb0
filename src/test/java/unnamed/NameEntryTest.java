/*
 * Drives the high score name entry through GameRun and checks the rows the screen keeps. loseWith
 * gets there by playing stage 0 with a chosen score, dying, then pressing the right soft key (-7,
 * state 4) and the left soft key (-6, state 6). The table is read by reflection from the screen's
 * private entries field, and typed polls the screen's name until it matches. One test works on a
 * HighScoreScreen built directly, without playing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

public class NameEntryTest {

    /**
     * entries is a two-dimensional ScoreEntry array, and these tests check only its first row
     * array.
     */
    static ScoreEntry[] table(HighScoreScreen screen) throws Exception {
        Field f = HighScoreScreen.class.getDeclaredField("entries");
        f.setAccessible(true);
        return ((ScoreEntry[][]) f.get(screen))[0];
    }

    /**
     * Polls rather than reading once, because letters are applied by the game loop and not at once
     * by the key call.
     */
    static void typed(final String name) {
        GameRun.waitUntil("the name reads " + name, new GameRun.Check() {
            public boolean ok() {
                return name.equals(GameRun.game.highScoreScreen.name);
            }
        });
    }

    /** Loses a game with the given stage score and opens the name entry. */
    static void loseWith(int score) {
        GameRun.playStage(0);
        synchronized (GameRun.game) {
            GameState.score = score;
        }
        GameRun.die();
        GameRun.key(-7);
        GameRun.waitForState(4);
        GameRun.key(-6);
        GameRun.waitForState(6);
    }

    /** Names typed with the digit keys and tapped on the keypad land in rank order, and come back from the record store. */
    @Test
    public void namesLandInRankOrderAndAreKept() throws Exception {
        GameState game = GameRun.start();
        loseWith(1000);
        // The left soft key with no letters typed must leave the entry open; the 300 ms sleep
        // gives the loop time to react before the state is checked.
        GameRun.key(-6);
        GameRun.sleep(300);
        assertEquals("an empty name is not stored", 6, GameState.screenState);
        // Two presses of 2 step the letter from A to B; after a 1200 ms pause the letter is
        // settled, so 3 starts a new one. The # key then takes the last letter off.
        GameRun.key('2');
        typed("A");
        GameRun.key('2');
        typed("B");
        GameRun.sleep(1200);
        GameRun.key('3');
        typed("BD");
        GameRun.key('#');
        typed("B");
        GameRun.sleep(1200);
        GameRun.key('4');
        typed("BG");
        // The key is held down while the state changes, so the release lands on the table and must
        // not leave it.
        game.keyPressed(-6);
        GameRun.waitForState(7);
        game.keyReleased(-6);
        assertEquals("the table stays after the key that committed the name", 7, GameState.screenState);

        loseWith(9000);
        int score = game.highScoreScreen.score;
        // A point on the on-screen keypad that the test expects to type A.
        GameRun.tap(15 + 82 + 20, 318 + 8 + 20);
        typed("A");
        // The bottom-left point of the 360 by 640 screen commits the name.
        GameRun.tap(10, 620);
        GameRun.waitForState(7);
        ScoreEntry[] rows = table(game.highScoreScreen);
        assertEquals("A", rows[0].entryName);
        assertEquals(score, rows[0].entryScore);
        assertEquals("BG", rows[1].entryName);

        HighScoreScreen reloaded;
        // Stage is set to 5 first, so the later stage assertion shows that the constructor
        // replaced it with the stored value.
        synchronized (game) {
            GameState.stage = 5;
            reloaded = new HighScoreScreen(Assets2.instance, game);
        }
        assertEquals(0, GameState.stage);
        assertEquals("A", table(reloaded)[0].entryName);
        assertEquals("BG", table(reloaded)[1].entryName);
    }

    /** A full table takes only a score above its last row, which it replaces in rank order. */
    @Test
    public void aFullTableTakesOnlyABetterScore() throws Exception {
        GameRun.start();
        HighScoreScreen screen = new HighScoreScreen(Assets2.instance, GameRun.game);
        screen.clearEntries();
        // Fills every row with scores 100, 200 and up to maxEntries times 100.
        for (int i = 1; i <= HighScoreScreen.maxEntries; i++) {
            screen.addEntry("N" + i, i * 100, 0);
        }
        // A score equal to the lowest row is refused, and 150 beats it.
        assertFalse(screen.canInsert(100, 0));
        assertTrue(screen.canInsert(150, 0));
        // The assertions expect ten rows, best first: 1000 down to 600, then NEW at 550 in index
        // 5, then 500 down to 200, with 100 pushed out.
        screen.addEntry("NEW", 550, 0);
        ScoreEntry[] rows = table(screen);
        assertEquals("NEW", rows[5].entryName);
        assertEquals(200, rows[9].entryScore);
    }

    /** A sixth letter ends the entry; the first five letters stay and are stored. */
    @Test
    public void aSixthLetterKeepsTheFirstFive() throws Exception {
        GameState game = GameRun.start();
        loseWith(0);
        int score = game.highScoreScreen.score;
        // First presses of keys 2 to 7 give A, D, G, J, M and P.
        String keys = "234567";
        String name = "ADGJMP";
        for (int i = 0; i < keys.length(); i++) {
            GameRun.key(keys.charAt(i));
            typed(name.substring(0, i + 1));
        }
        GameRun.waitForState(7);
        ScoreEntry[] rows = table(game.highScoreScreen);
        int i = 0;
        // Finds the stored row by its score, which stays the same from loseWith(0).
        while (rows[i].entryScore != score) {
            i++;
        }
        assertEquals("ADGJM", rows[i].entryName);
    }
}
