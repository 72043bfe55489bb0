package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnTheBriefingAndLoadsTheStage() {
        GameState game = GameRun.start();
        GameRun.key(-6);
        GameRun.key(-6);
        GameRun.waitForState(9);
        assertEquals(2, game.getMode());
    }
}
