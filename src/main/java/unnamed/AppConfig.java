package unnamed;

/**
 * Settings read from the application properties at start.
 */
public class AppConfig {
    /** Address of the online score table (app property Score-Target); null or empty sends nothing. */
    public static String submitTarget;
}
