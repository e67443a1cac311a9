/*
 * Holds one drawing primitive read from a sprite data stream: either a region of one of the owning
 * SpriteData's images or a coloured line, rectangle, triangle, arc, rounded rectangle or text.
 * load reads a type byte and then only the fields that type needs, and paint later replays the
 * primitive at a given position by switching on the same type code. The byte layout per type must
 * match the stream exactly, because every part is read in sequence from one stream and a wrong
 * field count shifts all later records.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawPart {
    /**
     * Primitive code from 0 to 10; it selects both the stream layout in load and the drawing call
     * in paint.
     */
    private int type;
    /**
     * Stays -1 for image parts, since type 0 reads no colour; drawRegion does not use the current
     * colour.
     */
    private int color = -1;
    private String text;
    private int fontSize;
    private int index;
    /**
     * Top-left corner of the image region used by type 0.
     */
    private short srcX;
    private short srcY;
    /**
     * Region size for image parts, but for lines and triangles these hold an absolute end point
     * rather than a size.
     */
    protected short width;
    protected short height;
    private byte imageIndex;
    /**
     * Third vertex for types 4 and 5, start and arc angles for arcs, and corner arc sizes for
     * rounded rectangles.
     */
    private int x2;
    private int y2;
    private Image image;

    public DrawPart() {
    }

    /**
     * The transform byte is used only by image parts; anchor 20 is Graphics.TOP | Graphics.LEFT,
     * so (x, y) is the region's top-left corner.
     */
    protected final void paint(Graphics g, int x, int y, byte transform) {
        g.setColor(this.color);

        switch (type) {
            case 0:
                //当图片不存在时抛出异常;
                try {
                    // Any exception, such as a null image or a region outside the image, makes the
                    // part draw nothing instead of aborting the whole frame.
                    g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, (int) transform, x, y, 20);
                } catch (Exception e) {
                    return;
                }
                return;
            case 1:
                // Only the start point follows (x, y); the end point (width, height) is absolute,
                // so moving the sprite does not move it.
                g.drawLine(x, y, this.width, this.height);
                return;
            case 2:
                g.drawRect(x, y, this.width, this.height);
                return;
            case 3:
                g.fillRect(x, y, this.width, this.height);
                return;
            case 4:
                // Three lines join (x, y), (width, height) and (x2, y2) into a triangle outline.
                g.drawLine(x, y, this.width, this.height);
                g.drawLine(this.x2, this.y2, this.width, this.height);
                g.drawLine(x, y, this.x2, this.y2);
                return;
            case 5:
                g.fillTriangle(x, y, this.width, this.height, this.x2, this.y2);
                return;
            case 6:
                // x2 and y2 are passed as start angle and arc angle in degrees.
                g.drawArc(x, y, this.width, this.height, this.x2, this.y2);
                return;
            case 7:
                g.fillArc(x, y, this.width, this.height, this.x2, this.y2);
                return;
            case 8:
                // x2 and y2 are the arc width and arc height of the rounded corners.
                g.drawRoundRect(x, y, this.width, this.height, this.x2, this.y2);
                return;
            case 9:
                g.fillRoundRect(x, y, this.width, this.height, this.x2, this.y2);
                return;
            case 10:
                GraphicsUtil.drawText(g, this.text, x, y, this.fontSize);
            default:
        }
    }


    /**
     * Reads one part record; on any read failure it returns with the fields read so far, leaving
     * the rest at their defaults.
     */
    protected final void load(int index, DataInputStream dis, SpriteData data) {
        try {
            this.index = index;
            this.type = dis.readByte();
            // A type code outside 0 to 10 reads nothing after its type byte.
            switch(this.type) {
                case 0:
                    this.srcX = dis.readShort();
                    this.srcY = dis.readShort();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    this.imageIndex = (byte)dis.readByte();
                    // The image is looked up now, so data.images must already be filled before
                    // parts are loaded.
                    this.image = data.images[this.imageIndex];
                    break;
                case 1:
                    // Types 1 to 3 share the layout: int colour, then two shorts.
                    this.color = dis.readInt();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    break;
                case 2:
                    this.color = dis.readInt();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    break;
                case 3:
                    this.color = dis.readInt();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    break;
                case 4:
                    // Types 4 to 9 add two more shorts after the colour and first pair.
                    this.color = dis.readInt();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    this.x2 = dis.readShort();
                    this.y2 = dis.readShort();
                    break;
                case 5:
                    this.color = dis.readInt();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    this.x2 = dis.readShort();
                    this.y2 = dis.readShort();
                    break;
                case 6:
                    this.color = dis.readInt();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    this.x2 = dis.readShort();
                    this.y2 = dis.readShort();
                    break;
                case 7:
                    this.color = dis.readInt();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    this.x2 = dis.readShort();
                    this.y2 = dis.readShort();
                    break;
                case 8:
                    this.color = dis.readInt();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    this.x2 = dis.readShort();
                    this.y2 = dis.readShort();
                    break;
                case 9:
                    this.color = dis.readInt();
                    this.width = dis.readShort();
                    this.height = dis.readShort();
                    this.x2 = dis.readShort();
                    this.y2 = dis.readShort();
                    break;
                case 10:
                    // Text layout: int colour, a UTF string, then an int font size.
                    this.color = dis.readInt();
                    this.text = dis.readUTF();
                    this.fontSize = dis.readInt();
            }

        } catch (Exception e) {
            return;
        }
    }
}
