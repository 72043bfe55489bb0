package unnamed;

import java.util.Vector;

/**
 * A list of byte values, such as free columns or item kinds still to be drawn.
 */
public class SlotList extends Vector {

    public SlotList(int capacity) {
        super(capacity);
    }

    public void addSlot(byte value) {
        addElement(new Byte(value));
    }

    public byte take(int index) {
        return ((Byte) elementAt(index)).byteValue();
    }

    public void removeAt(int index) {
        removeElementAt(index);
    }
}
