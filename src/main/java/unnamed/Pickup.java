package unnamed;

/**
 * A pickup on the track: kind 1 shield, 2 ammo, 3 bonus. It stays active until collected.
 */
public class Pickup {
    public boolean active = true;
    public int kind;
    public Rect box = new Rect();
    public PathSprite anim = new PathSprite();
}
