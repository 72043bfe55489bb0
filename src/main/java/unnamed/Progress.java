package unnamed;

/**
 * Points of the running campaign.
 */
public class Progress {
    public static int points;
}
