package unnamed;

/**
 * Display settings the game screen asks for; GameState applies fullScreen.
 */
public class ScreenSettings {
    public static boolean fullScreen;
    public static int layoutId;
}
