/*
 * Static holders for shared game data: a title, level indices and text entries.
 */
package unnamed;

public final class GameData {
    public static String title;
    public static int[] levelIndices;
    public static TextEntry[] items;
}
