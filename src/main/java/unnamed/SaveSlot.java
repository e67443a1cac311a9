/*
 * Keeps the element as code along with a text, which toString returns.
 */
package unnamed;

public final class SaveSlot {

    public int code;
    public String text;
    public int index;

    public SaveSlot(int index, int element, String text, String label) {
        this.code = element;
        this.text = text;
    }

    public final String toString() {
        return this.text;
    }
}
