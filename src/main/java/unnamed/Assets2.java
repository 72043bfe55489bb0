package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The shared asset holder: fonts, the frame time and the sprites shared by the screens.
 */
public class Assets2 extends Assets {
    public static Assets2 instance;
    public static Font FONT_LARGE = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static Font FONT_SMALL = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Milliseconds since the previous frame. */
    public static int frameTime;
    public static Sprite[] sharedSprites;
    /** The game; getMode() is the screen in front. */
    public GameState game;
}
