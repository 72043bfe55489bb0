/*
 * Holds one control's pressed and held flags, a direction and an inventory. reset clears the flags
 * and the inventory and sets the direction to -1. release drops the inventory.
 */
package unnamed;

public final class ControlState {
    public Inventory data       = new Inventory();
    public boolean pressed;
    public boolean held;
    public byte direction;

    public ControlState() {
    }

    public final void reset() {
        this.pressed       = false;
        this.held   = false;
        this.data.clear();
        this.direction   = -1;
    }

    public final void release() {
        if (this.data != null) {
            this.data = null;
        }
    }
}
