/*
 * Edits a text buffer from keys read through a Painter, with characters produced by a CaretState.
 * begin sets both buffer and committed to the given text. Each frame, filterKey runs first: it
 * passes the key through the caret and ends entry once the buffer reaches InputLimits.maxLength.
 * handleInput then commits, deletes or appends one character. While entry is inactive, filterKey
 * restarts it on wasPressed(3), a pending delete or a commit key.
 */
package unnamed;

public class TextInput {
    public Painter keys;
    public CaretState caret;
    public boolean active;
    public String committed;
    public String buffer;
    public boolean finished;
    public boolean pendingDelete = false;
    public boolean pendingCommit = false;

    public TextInput(Painter keys) {
        this.keys = keys;
        this.caret = new CaretState();
    }

    public final void begin(String initial) {
        this.active = true;
        this.committed = initial;
        this.buffer = initial;
        this.caret.setEnabled(true);
    }

    public final void end(boolean caretEnabled) {
        this.active = false;
        this.caret.setEnabled(caretEnabled);
        this.finished = true;
    }

    public final int filterKey(int key) {
        if (this.active) {
            key = this.caret.filter(key);
            // At the limit, entry ends once the caret's time runs out or its current character is
            // done; charDone is cleared first.
            if (this.buffer.length() >= InputLimits.maxLength) {
                if (this.caret.timeLeft <= 0) {
                    end(false);
                } else if (this.caret.charDone) {
                    this.caret.charDone = false;
                    end(false);
                }
            }
        } else if (this.keys.wasPressed((byte) 3) || pendingDelete) {
            begin(buffer);
        }
        if ((!GameState.swapSoftKeys && (this.keys.wasPressed((byte) 8) || this.keys.wasPressed((byte) 27))) || (GameState.swapSoftKeys && this.keys.wasPressed((byte) 29)) || pendingCommit) {
            begin(buffer);
        }
        return key;
    }

    /**
     * Returns true only while editing. The commit keys are 8 or 27 normally, and 29 when
     * GameState.swapSoftKeys is set.
     */
    public final boolean handleInput() {
        boolean handled = false;
        if (this.active) {
            this.caret.update(this.keys.lastKey);
            char key = this.caret.currentChar;
            if ((!GameState.swapSoftKeys && (this.keys.wasPressed((byte) 8) || this.keys.wasPressed((byte) 27))) || (GameState.swapSoftKeys && this.keys.wasPressed((byte) 29)) || pendingCommit) {
                pendingCommit = false;
                this.committed = this.buffer;
                this.active = false;
                this.caret.setEnabled(false);
            } else if (key == '\b' || key == 127 || this.keys.wasPressed((byte) 3) || pendingDelete) {
                pendingDelete = false;
                // Deleting from an empty buffer instead ends editing and commits the empty text.
                if (this.buffer.length() > 0) {
                    this.buffer = this.buffer.substring(0, this.buffer.length() - 1);
                } else {
                    this.committed = this.buffer;
                    this.active = false;
                    this.caret.setEnabled(false);
                }
            } else if (key != ' ' && key > ' ') {
                // A cycling key replaces the character it typed last.
                if (this.caret.replacing && this.buffer.length() > 0) {
                    this.buffer = this.buffer.substring(0, this.buffer.length() - 1);
                }
                this.buffer = new StringBuffer(String.valueOf(this.buffer)).append(key).toString();
            }
            handled = true;
        }
        return handled;
    }

}
