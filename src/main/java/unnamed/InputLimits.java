package unnamed;

/**
 * Length at which text entry ends: one past the longest name a score table shows.
 */
public class InputLimits {
    public static int maxLength = HighScoreScreen.maxNameLength + 1;
}
