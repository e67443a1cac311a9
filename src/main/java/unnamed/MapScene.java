/*
 * A static map object drawn with one shared sprite. readFrom consumes its record from the map
 * stream and keeps only its type and tile position; paint draws the sprite's current action at its
 * position. update and think are empty, so the object never moves or reacts.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class MapScene extends Actor {

    private int frame;
    private byte mapType;
    private int tileX;
    private int tileY;
    private static String mapPath = new StringBuffer().append("/").append(GameConfig.boxSprite).toString();
    private static String[] chestNames = {"\u5b9d\u7bb1", "\u5b9d\u7bb1", "\u5b9d\u7bb1"};
    private EmptyHandler[] objects;

    public MapScene() {
        super(-2, null, null, null);
    }

    public final void setAnimation(int size) {
        this.size = size;
        this.sprite = new Sprite(mapPath);
        this.sprite.play(0, -1);
        this.updateSize();
    }

    /**
     * Layout: a UTF string, a type byte, tile x and y as ints, a boolean, an object count byte,
     * then an int and four bytes per object, and two trailing ints. Skipped fields carry no
     * markers, so this order must match the stream exactly, and the signed count byte allows 0 to
     * 127 objects.
     */
    public final void readFrom(DataInputStream source) throws IOException {
        source.readUTF();
        this.mapType = source.readByte();
        this.tileX = source.readInt();
        this.tileY = source.readInt();
        source.readBoolean();
        byte objCount = source.readByte();
        this.objects = new EmptyHandler[objCount];
        for (int i = 0; i < objCount; ++i) {
            this.objects[i] = new EmptyHandler(this);
            source.readInt();
            source.readByte();
            source.readByte();
            source.readByte();
            source.readByte();
        }
        source.readInt();
        source.readInt();
    }

    public final void reset(boolean pin) {
        this.frame = 0;
    }

    public final void paint(Graphics g, int cx, int cy) {
        if (GameConfig.debugDraw) {
            g.setColor(-16711936);
            // Debug marker: a square two pixels larger on each side than the tile at tileX, tileY.
            g.fillRect(this.tileX * TileMap.TILE - cx - 2, this.tileY * TileMap.TILE - cy - 2, TileMap.TILE + 4, TileMap.TILE + 4);
        }

        if (super.visible) {
            this.sprite.play(this.frame, -1);
            this.sprite.paint(g, this.x - cx, this.getBottom() - cy);
        }
    }

    public final void update(TileMap map) {
    }

    public final void think(TileMap map) {
    }
}
