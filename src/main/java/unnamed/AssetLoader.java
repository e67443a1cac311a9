package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Created once by MainGame: loads the shared game tables (GameState.initialize). Also draws the
 * small numbers of the game (damage numbers, item counts "x12") with the current font.
 */
public final class AssetLoader {

    public AssetLoader() {
        GameState.initialize();
    }

    /**
     * Draws s at x, y. cellHeight is the height of the number row whose top is y (21 for damage
     * numbers, 8 for item counts); the font's line is centred in it. style is a ColorTable index
     * (2 item counts, 3 damage to enemies); a style past the table (6, damage to the hero) is white.
     * An anchor without a vertical (horizontal) part is taken as TOP (LEFT), as drawString needs both.
     */
    public static void drawText(Graphics g, String s, int x, int y, int cellWidth, int cellHeight, int advance, int style, int anchor) {
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        int color = style < ColorTable.colors.length ? ColorTable.colors[style] : 0xffffff;
        GraphicsUtil.drawOutlinedText(g, s, x, y + ((cellHeight - g.getFont().getHeight()) >> 1), anchor, 0, color);
    }

    /** Item counts on the status bar; the same number drawing as drawText. */
    public static void drawLabel(Graphics g, String s, int x, int y, int cellWidth, int cellHeight, int advance, int style, int anchor) {
        drawText(g, s, x, y, cellWidth, cellHeight, advance, style, anchor);
    }
}
