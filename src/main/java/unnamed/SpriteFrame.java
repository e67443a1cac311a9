/*
 * Data holder for one sprite frame linked to its owning TileMap: image, size, offset, frame index,
 * delay, name and a behindTiles flag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
    public TileMap owner;
    public Image image;
    public int width;
    public int height;
    public boolean behindTiles;
    public String name;

    public int offsetX;
    public int offsetY;
    public int frameIndex;
    public int delay;

    public SpriteFrame(TileMap owner) {
        this.owner = owner;
    }

}
