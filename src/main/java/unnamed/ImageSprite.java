/*
 * A sprite that paints its whole image, with its transform, at its position minus the given
 * offset, and only while visible; update drops the image reference.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends GameSprite {
   public byte transform;
   public Image image;
   public String label;

   public final void paint(Graphics g, int offsetX, int offsetY) {
      ImageSprite self = this;
      if (self.visible) {
         GraphicsUtil.drawImageRegion(g, self.image, self.x - offsetX, self.y - offsetY, 0, 0, self.image.getWidth(), self.image.getHeight(), self.transform);
      }

   }

   public final void update() {
      this.image = null;
   }

   public final void tick() {
   }
}
