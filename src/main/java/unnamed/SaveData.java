/*
 * Bundles saved progress, an inventory, a level starting at 0 and an unlocked flag.
 */
package unnamed;

public final class SaveData {
    public Progress progress        = new Progress();
    public Inventory inventory        = new Inventory();
    public byte level = 0;
    public boolean unlocked     = true;

    public SaveData() {
    }
}
