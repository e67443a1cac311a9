/*
 * Shared static slots for a label, integer values and text entries.
 */
package unnamed;

public final class GameData2 {
    public static String label;
    public static int[] values;
    public static TextEntry[] items;
    public GameData2() {
    }
}
