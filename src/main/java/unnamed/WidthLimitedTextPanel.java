/*
 * Text panel whose lines wrap at three quarters of the screen width; for example, width 240 gives
 * 180 pixels.
 */
package unnamed;

public final class WidthLimitedTextPanel extends TextPanel {
   public WidthLimitedTextPanel(String text) {
      this.visible = true;
      this.layout(text, (GameState.screenWidth >> 2) * 3);
   }

   public WidthLimitedTextPanel(String text, boolean visible) {
      this.visible = visible;
      this.layout(text, (GameState.screenWidth >> 2) * 3);
   }
}
