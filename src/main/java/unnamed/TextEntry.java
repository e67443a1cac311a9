/*
 * Pair of name and value strings, the item type held by GameData2.
 */
package unnamed;

public final class TextEntry {
    public String name;
    public String value;

    public TextEntry() {
    }
}
