package unnamed;

/**
 * A shot of the player or of an enemy; speed is added to y every frame.
 */
public class Bullet {
    public Rect bounds = new Rect();
    public byte speed;
}
