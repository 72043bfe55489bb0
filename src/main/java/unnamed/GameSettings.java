/*
 * Groups a screen's timing value and toggles for fast mode, music, sound, vibration and hints.
 * copyFrom overwrites all six fields from another instance.
 */
package unnamed;

public final class GameSettings {
    /**
     * Defaults to 10; StageScreen's constructor sets 70.
     */
    public long delay        = 10L;
    public boolean fastMode          = false;
    public boolean musicEnabled      = true;
    public boolean soundEnabled      = true;
    public boolean vibrationEnabled       = false;
    public boolean hintsEnabled             = true;

    public GameSettings() {
    }

    public final void copyFrom(GameSettings other) {
        this.delay = other.delay;
        this.fastMode   = other.fastMode;
        this.musicEnabled = other.musicEnabled;
        this.soundEnabled = other.soundEnabled;
        this.vibrationEnabled  = other.vibrationEnabled;
        this.hintsEnabled        = other.hintsEnabled;
    }
}
