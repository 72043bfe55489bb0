package unnamed;

/**
 * State of the current session: the menu position, and whether key 3 may finish a stage.
 */
public class Session {
    public static int menuIndex;
    public static boolean promptEnabled;
}
