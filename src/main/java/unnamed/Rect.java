package unnamed;

/**
 * A rectangle: x and y of the top-left corner, width and height.
 */
public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
}
