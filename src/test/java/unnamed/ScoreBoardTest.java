/*
 * Tests online score submission end to end against a real HTTP score server. Before the tests, a
 * separate Java process runs stubs/ScoreServer.java on a free local port. The class waits for that
 * port to accept connections and then stores the submit URL in target. submit drives a game into
 * state 7 and steps through states 10 and 8 with the left soft key. The test then checks the
 * ranked table and the error path, and the process is stopped after all tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Online score submit from the game, against the stand-in server stubs/ScoreServer.java.
 */
public class ScoreBoardTest {
    private static Process server;
    private static String target;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        File root = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", String.valueOf(port))
                .directory(root).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        // The server gets 30 seconds to open its port before the startup fails.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (IOException e) {
                // Stop waiting as soon as the process has exited, since the port would never open.
                if (!server.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("score server did not start", e);
                }
                Thread.sleep(100);
            }
        }
        target = "http://127.0.0.1:" + port + "/scores";
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        // Waiting for the exit keeps the process from outliving the test run.
        server.waitFor();
    }

    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** A game whose name is in the local table (state 7) submits it: confirm, then the left soft key. */
    private static void submit(String name, int score) {
        GameScreen gs = GameRun.playStage(0);
        // The score, name and state change under the game's lock, so code synchronized on it sees
        // them together.
        synchronized (GameRun.game) {
            GameRun.game.highScoreScreen.setScore(score);
            GameRun.game.highScoreScreen.name = name;
            GameState.screenState = 7;
            gs.layoutSoftKeys();
        }
        GameRun.key(-6);
        GameRun.waitForState(10);
        GameRun.key(-6);
        GameRun.waitForState(8);
    }

    /** Scores of two games show in rank order; with the server gone the error shows, confirm tries again and the right soft key leads on. */
    @Test
    public void submittedScoresShowInRankOrderAndAnErrorLeadsOn() throws Exception {
        GameState game = GameRun.start();
        AppConfig.submitTarget = target;
        submit("ANN", 1200);
        assertEquals("YES", Settings.confirmText);
        GameRun.key(-6);
        GameRun.waitForScreen(1);
        submit("BOB", 3400);
        // BOB's 3400 ranks above ANN's 1200 even though BOB was submitted second.
        assertEquals(2, game.scoreTable.entryCount);
        assertEquals("BOB", game.scoreTable.entries[0].entryName);
        assertEquals(3400, game.scoreTable.entries[0].entryScore);
        assertEquals("ANN", game.scoreTable.entries[1].entryName);
        GameRun.key(-6);
        GameRun.waitForScreen(1);

        // The socket on this port was just closed, so nothing listens there and the submit fails.
        AppConfig.submitTarget = "http://127.0.0.1:" + freePort() + "/scores";
        submit("EVE", 500);
        assertFalse("YES".equalsIgnoreCase(Settings.confirmText));
        GameRun.key(-6);
        // Confirm after an error retries and stays in state 8 rather than moving on.
        assertEquals(8, GameState.screenState);
        assertFalse("YES".equalsIgnoreCase(Settings.confirmText));
        GameRun.key(-7);
        GameRun.waitForScreen(1);
    }
}
