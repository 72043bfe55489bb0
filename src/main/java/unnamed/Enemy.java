package unnamed;

import java.util.Vector;

/**
 * A ship on the track: an enemy, or the player. direction 1 moves left, 2 right, 3 straight
 * down, 4 holds still; state 0 is normal, 1 hit, 2 destroyed.
 */
public class Enemy {
    public boolean active;
    public boolean visible;
    /** Whether touching the player counts as a hit. */
    public boolean solid = true;
    public int state;
    public byte type;
    public byte direction;
    public byte column;
    public int hp;
    /** The player's shield; for an enemy, the damage its touch does, so a touch hurts. */
    public int shield = 1;
    public int speedX;
    public int speedY;
    public int fireDelay;
    public int pattern;
    /** Pickup left behind when the enemy is shot down: 1 shield, 2 ammo, 3 bonus. */
    public int variant;
    /** How it was destroyed: 1 by touching the player, 2 shot, 3 by another enemy. */
    public int deathCause;
    public int frame;
    public int frameCounter;
    public int hitTimer;
    public int fireTimer;
    public boolean canShoot;
    public int ammo;
    public Vector bullets;
    public Rect bounds = new Rect();
    public PathSprite sprite = new PathSprite();
    public PathSprite effect = new PathSprite();

    /**
     * Frees the slot for the next spawn, which configures only what its kind needs.
     */
    public void reset() {
        active = false;
        visible = false;
        state = 0;
        variant = 0;
        deathCause = 0;
        hitTimer = 0;
        fireTimer = 0;
        canShoot = false;
        ammo = 0;
    }

    public void release() {
        sprite = null;
        effect = null;
        bullets = null;
    }
}
