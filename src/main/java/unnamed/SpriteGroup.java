/*
 * One frame of a sprite, built from parts that are shared in the parent SpriteData's table. load()
 * reads each part's index, offset and transform flag, then the hitboxes, from a stream. paint()
 * draws each part at its offset. paintMirrored() flips the frame horizontally by negating x
 * offsets and remapping each flag. getBounds() returns the box covering all parts, treating flags
 * 4 to 7 as rotated, with width and height swapped. When debugDraw is on, both paint methods also
 * outline the hitboxes in their type color and the bounds in white.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class SpriteGroup {

    private DrawPart[] parts;
    private short[] offsetX;
    private short[] offsetY;
    private byte[] partFlags;
    protected Box[] hitboxes;
    /**
     * Maps each flag 0 to 7 to its horizontal mirror: 0 and 2 swap, 1 and 3 swap, 4 and 5 swap, 6
     * and 7 swap. Applying the map twice gives back the original flag.
     */
    private static final byte[] mirrorMap = {2, 3, 0, 1, 5, 4, 7, 6};

    /**
     * The record holds a short part count; then, for each part, a short part index, short x, short
     * y and byte flag; then a byte hitbox count and, for each hitbox, five shorts: kind, x, y,
     * width, height.
     */
    protected final void load(int index, DataInputStream in, SpriteData parent) {
        try {
            short partCount = in.readShort();
            offsetX = new short[partCount];
            offsetY = new short[partCount];
            partFlags = new byte[partCount];
            parts = new DrawPart[partCount];

            for (int i = 0; i < partCount; ++i) {
                short partIndex = in.readShort();
                // The part index points into the parent's parts table, so that table must be
                // loaded before any group reads from it.
                DrawPart part = parent.parts[partIndex];
                offsetX[i] = in.readShort();
                offsetY[i] = in.readShort();
                partFlags[i] = in.readByte();
                parts[i] = part;
            }

            byte hitboxCount = in.readByte();
            hitboxes = new Box[hitboxCount];

            for (int i = 0; i < hitboxCount; ++i) {
                Box hit = new Box();
                hit.kind = in.readShort();
                hit.x = in.readShort();
                hit.y = in.readShort();
                hit.width = in.readShort();
                hit.height = in.readShort();
                hitboxes[i] = hit;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 正常绘制
     */
    public final void paint(Graphics g, int x, int y) {
        for (int i = 0; i < parts.length; ++i) {
            parts[i].paint(g, x + offsetX[i], y + offsetY[i], partFlags[i]);
        }
        if (GameConfig.debugDraw) {
            for (int i = 0; i < hitboxes.length; ++i) {
                Box hit = hitboxes[i];
                // hit.kind is used directly as an index into Box.typeColors.
                g.setColor(Box.typeColors[hit.kind]);
                g.drawRect(x + hit.x, y + hit.y, hit.width, hit.height);
            }
            Rect bounds = getBounds();

            g.setColor(0xffffff);
            g.drawRect(x + bounds.left, y + bounds.top, bounds.width, bounds.height);
        }
    }

    /**
     * 水平镜像
     */
    public final void paintMirrored(Graphics g, int x, int y) {
        for (int i = 0; i < parts.length; ++i) {
            DrawPart part = parts[i];
            // The mirrored x is x minus the offset minus the part's horizontal extent: its width
            // for flags 0 to 3, its height for 4 to 7. Example: with offset 10 and width 20 at
            // x=100, the part normally spans 110 to 130; mirrored, it is drawn at 70 and spans 70
            // to 90.
            switch (mirrorMap[partFlags[i]]) {
                case 0:
                case 1:
                case 2:
                case 3:
                    parts[i].paint(g, x - offsetX[i] - part.width, y + offsetY[i], mirrorMap[partFlags[i]]);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    parts[i].paint(g, x - offsetX[i] - part.height, y + offsetY[i], mirrorMap[partFlags[i]]);
                default:
                    break;
            }
        }
        if (GameConfig.debugDraw) {
            for (int i = 0; i < hitboxes.length; ++i) {
                Box hit = hitboxes[i];
                g.setColor(Box.typeColors[hit.kind]);
                // Hitboxes are mirrored the same way, using their own width as the extent.
                g.drawRect(x - hit.x - hit.width, y + hit.y, hit.width, hit.height);
            }
            Rect bounds = getBounds();

            g.setColor(0xffffff);
            g.drawRect(x - bounds.left - bounds.width, y + bounds.top, bounds.width, bounds.height);
        }
    }

    /**
     * Example: a part at (0,0), 16 wide and 8 high with flag 0, plus a part at (10,-4) of the same
     * size with flag 5, gives Rect(0,-4,18,16), because the second part's extents are swapped.
     */
    public final Rect getBounds() {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int i = 0; i < parts.length; ++i) {
            DrawPart part = parts[i];
            byte flag = partFlags[i];
            minX = Math.min(offsetX[i], minX);
            minY = Math.min(offsetY[i], minY);
            maxX = Math.max(offsetX[i] + (flag < 4 ? part.width : part.height), maxX);
            maxY = Math.max(offsetY[i] + (flag < 4 ? part.height : part.width), maxY);
        }
        return new Rect(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Returns the group's own array, so changes made by callers affect later hit tests and debug
     * drawing.
     */
    public final Box[] getHitboxes() {
        return hitboxes;
    }

}
