package unnamed;

/**
 * Rows of the online score table as last received from the server, best first.
 */
public class ScoreTable {
    public ScoreEntry[] entries = new ScoreEntry[HighScoreScreen.maxEntries];
    public int entryCount;
}
