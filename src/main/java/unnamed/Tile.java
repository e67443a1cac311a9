/*
 * A map tile that draws a TileMap.TILE-sized square from the top-left of its image, with its
 * transform, at (x, y). Without an image it fills that square with colour 0. frame is -1 when the
 * tile is built without arguments.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tile {
   protected Image image;
   private byte transform;
   public int frame = -1;

   public Tile() {}

   public Tile(Image image, int frame) {
      this.image = image;
      this.frame = frame;
   }

   public final void draw(Graphics g, int x, int y) {
      if (this.image != null) {
         GraphicsUtil.drawImageRegion(g, this.image, x, y, 0, 0, TileMap.TILE, TileMap.TILE, this.transform);
      } else {
         g.setColor(0);
         g.fillRect(x, y, TileMap.TILE, TileMap.TILE);
      }

   }

   public final void setTransform(byte trans) {
      this.transform = trans;
   }
}
