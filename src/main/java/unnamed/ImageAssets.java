package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Arrow images of the score-table view in the menu; the menu loads them.
 */
public class ImageAssets {
    public static Image leftArrow;
    public static Image rightArrow;
}
