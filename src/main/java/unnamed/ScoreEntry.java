package unnamed;

/**
 * One row of a score table.
 */
public class ScoreEntry {
    public String entryName = "";
    public int entryScore;

    public void reset() {
        entryName = "";
        entryScore = 0;
    }
}
