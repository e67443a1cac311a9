/*
 * Holds an id, a name and a level that onSelected sets; toString joins them, so name "A" with
 * level 3 gives "Ax3".
 */
package unnamed;

public final class ItemSlot implements SelectListener {

    public int id;
    public String name;
    public int level;

    public ItemSlot(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public final void onSelected(int id) {
        this.level = id;
    }

    public final String toString() {
        return new StringBuffer().append(this.name).append("x").append(this.level).toString();
    }
}
