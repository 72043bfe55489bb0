package unnamed;

/**
 * Measures the time between frames.
 */
public class FrameTimer {
    private long last = System.currentTimeMillis();

    /** Starts measuring from now, so a pause is not counted as frame time. */
    public void reset() {
        last = System.currentTimeMillis();
    }

    /** Milliseconds since the last tick or reset. */
    public int tick() {
        long now = System.currentTimeMillis();
        int elapsed = (int) (now - last);
        last = now;
        return elapsed;
    }
}
