package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Online score submit through ScoreBoard against the stand-in server stubs/ScoreServer.java.
 * Connector.open("http://...") needs no setup: with microemu-javase on the class path the
 * microemu-cldc Connector falls back to its default ConnectorImpl, which maps "http" to
 * org.microemu.cldc.http.Connection (a wrapper of java.net.HttpURLConnection).
 */
public class ScoreBoardTest {
    private static Process server;
    private static String target;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        File root = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ScoreServer.java", String.valueOf(port))
                .directory(root).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (IOException e) {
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
        server.waitFor();
    }

    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** One finished game submitting its score exactly as the game code does; returns its table. */
    private static ScoreTable play(String url, String name, String score) {
        AppConfig.submitTarget = url;
        Settings.confirmText = "";
        ScoreTable table = new ScoreTable();
        ScoreBoard board = new ScoreBoard(table);
        board.open();
        if (AppConfig.submitTarget != null && AppConfig.submitTarget.length() > 0) {
            board.submit(name, score);
        }
        board.close();
        return table;
    }

    @Test
    public void twoGamesAppearInRankOrder() {
        ScoreTable first = play(target, "ANN", "1200");
        assertEquals("YES", Settings.confirmText);
        assertEquals(1, first.entryCount);
        assertEquals("ANN", first.entries[0].entryName);
        assertEquals(1200, first.entries[0].entryScore);

        ScoreTable second = play(target, "Bob \u00dc&=", "3400");
        assertEquals("YES", Settings.confirmText);
        assertEquals(2, second.entryCount);
        assertEquals("Bob \u00dc&=", second.entries[0].entryName);
        assertEquals(3400, second.entries[0].entryScore);
        assertEquals("ANN", second.entries[1].entryName);
        assertEquals(1200, second.entries[1].entryScore);
    }

    @Test
    public void invalidScoreGivesErrorStatus() {
        play(target, "EVE", "lots");
        assertNotNull(Settings.confirmText);
        assertTrue(Settings.confirmText.length() > 0);
        assertFalse("YES".equalsIgnoreCase(Settings.confirmText));
    }

    @Test
    public void serverDownGivesErrorStatus() throws Exception {
        play("http://127.0.0.1:" + freePort() + "/scores", "ANN", "500");
        assertNotNull(Settings.confirmText);
        assertTrue(Settings.confirmText.length() > 0);
        assertFalse("YES".equalsIgnoreCase(Settings.confirmText));
    }
}
