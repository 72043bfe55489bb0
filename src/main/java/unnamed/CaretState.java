package unnamed;

/**
 * Multi-tap letters on the digit keys: repeated presses of a key within a second cycle through
 * its letters, replacing the character typed last. '#' deletes.
 */
public class CaretState {
    private static final String[] LETTERS = { "0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };
    /** The character of the last key, 0 when no key came. */
    public char currentChar;
    /** True when currentChar replaces the character typed before it. */
    public boolean replacing;
    /** True once the time to cycle the last character has run out. */
    public boolean charDone;
    /** Milliseconds left to cycle the last character. */
    public int timeLeft;
    private boolean enabled;
    private int lastDigit = -1;
    private int cycle;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        lastDigit = -1;
        timeLeft = 0;
    }

    /** Counts down the cycle time; the key itself passes unchanged. */
    public int filter(int key) {
        if (enabled && timeLeft > 0) {
            timeLeft -= Assets2.frameTime;
            if (timeLeft <= 0) {
                charDone = true;
            }
        }
        return key;
    }

    public void update(int key) {
        currentChar = 0;
        replacing = false;
        if (key == '#') {
            currentChar = 127;
            lastDigit = -1;
        } else if (key >= '0' && key <= '9') {
            int digit = key - '0';
            if (digit == lastDigit && timeLeft > 0) {
                cycle = (cycle + 1) % LETTERS[digit].length();
                replacing = true;
            } else {
                cycle = 0;
            }
            lastDigit = digit;
            currentChar = LETTERS[digit].charAt(cycle);
            timeLeft = 1000;
            charDone = false;
        }
    }
}
