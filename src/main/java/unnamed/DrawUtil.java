/*
 * Stores byte records in one record store and packs fields into shared buffers. loadSlot and store
 * use the slot number as the record id. The read methods consume loadData from readPos, and the
 * write methods fill writeBuffer from writePos. The caller sets the buffer and its cursor first,
 * then reads fields in the order they were written.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Saved slots in the record store, and the reading and writing of their fields: a level is one
 * byte, a score four bytes, a name a length byte and its characters.
 */
public class DrawUtil extends Painter {
    private static final String STORE = "unnamed";
    public static byte[] loadData;
    public static int readPos;
    public static byte[] writeBuffer;
    public static int writePos;

    /** The record of the slot, or null when it was never stored. */
    public byte[] loadSlot(int slot) {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                // Record ids start at 1 and are never reused, so the slot exists only if the next
                // id is past it.
                return rs.getNextRecordID() > slot ? rs.getRecord(slot) : null;
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void store(int slot, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                // setRecord needs an existing record, so empty records are added until the slot's
                // id exists; for slot 3 on an empty store, ids 1, 2 and 3 are created.
                while (rs.getNextRecordID() <= slot) {
                    rs.addRecord(null, 0, 0);
                }
                rs.setRecord(slot, data, 0, data.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("Unable to save: " + e);
        }
    }

    public static byte readLevel() {
        return loadData[readPos++];
    }

    public static int readScore() {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            // Bytes are read most significant first, and masking with 0xFF stops sign extension,
            // so a stored byte -1 adds 255.
            v = (v << 8) | (loadData[readPos++] & 0xFF);
        }
        return v;
    }

    public static String readName() {
        int length = loadData[readPos++];
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < length; i++) {
            name.append((char) (loadData[readPos++] & 0xFF));
        }
        return name.toString();
    }

    public static void writeLevel(int level) {
        writeBuffer[writePos++] = (byte) level;
    }

    public static void writeScore(int score) {
        for (int i = 3; i >= 0; i--) {
            // Shifts by 24, 16, 8, then 0, matching readScore; 300 is written as 0, 0, 1, 44.
            writeBuffer[writePos++] = (byte) (score >> (i << 3));
        }
    }

    public static void writeName(String name) {
        writeBuffer[writePos++] = (byte) name.length();
        for (int i = 0; i < name.length(); i++) {
            // Only the low eight bits of each character are kept.
            writeBuffer[writePos++] = (byte) name.charAt(i);
        }
    }
}
