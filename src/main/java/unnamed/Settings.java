package unnamed;

/**
 * Status text of the last online score submit; "YES" (any case) when the server stored it.
 */
public class Settings {
    public static String confirmText = "";
}
