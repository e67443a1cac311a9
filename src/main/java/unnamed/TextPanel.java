/*
 * Shows wrapped text in a centred rounded box and switches drawing colour at marked character
 * positions. layout expands references in the text, strips the colour code characters and wraps
 * what remains. For each code it records the colour and the index, in the code-free text, of the
 * first character it applies to. draw walks the lines with one running character index shared
 * across lines and changes colour whenever that index reaches a recorded start. layout must run
 * before draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextPanel {
   public String[] lines;
   public int displayTime = 2000;
   public boolean visible = true;
   private int[] colors;
   private int[] colorStarts;

   public void draw(Graphics g) {
      // The box width uses only the first line's width.
      int textWidth = GameState.smallFont.stringWidth(this.lines[0]);
      int startX;
      // A single line is centred horizontally, and several lines start at one eighth of the screen
      // width. The block is centred vertically: height 320 with 3 lines of 20 gives y = (320-60)/2
      // = 130.
      int x = startX = this.lines.length == 1 ? GameState.screenWidth - GameState.smallFont.stringWidth(this.lines[0]) >> 1 : GameState.screenWidth >> 3;
      int y = GameState.screenHeight - this.lines.length * GameState.lineHeight >> 1;
      int charIndex = 0;
      // The box extends 5 pixels beyond the text on each side, and the inner fill is inset 2
      // pixels to leave a border.
      int boxX = startX - 5;
      int boxY = y - 5;
      int boxW = textWidth + 10;
      int boxH = this.lines.length * GameState.smallFont.getHeight() + 10;
      // border first, then the inner fill
      g.setColor(12023113);
      g.fillRoundRect(boxX, boxY, boxW, boxH, 5, 5);
      g.setColor(15919051);
      g.fillRoundRect(boxX + 2, boxY + 2, boxW - 4, boxH - 4, 5, 5);
      // layout makes the text begin with a code, so colors has at least one entry.
      g.setColor(this.colors[0]);

      for(int line = 0; line < this.lines.length; ++line) {
         for(int col = 0; col < this.lines[line].length(); ++col) {
            // The colour changes when the running index equals a start, and the first matching
            // start wins.
            for(int k = 0; k < this.colorStarts.length; ++k) {
               if (charIndex == this.colorStarts[k]) {
                  g.setColor(this.colors[k]);
                  break;
               }
            }

            char ch = this.lines[line].charAt(col);
            // Anchor 20 is TOP|LEFT, and x advances by each character's font width.
            g.drawChar(ch, x, y, 20);
            x += g.getFont().charWidth(ch);
            ++charIndex;
         }

         x = startX;
         y += GameState.lineHeight;
      }

   }

   /**
    * maxWidth is the wrap width in pixels. Every character equal to one of the code letters,
    * including ordinary uppercase text, is treated as a colour code.
    */
   protected final void layout(String text, int maxWidth) {
      String expanded = SceneLoader.expandReferences(null, text);
      int codeCount = 0;

      // The counting pass sizes the arrays with one slot per code character; for example, RabGcd
      // has 2.
      for(int i = 0; i < expanded.length(); ++i) {
         if (ColorTable.indexOfCode(expanded.charAt(i)) != -1) {
            ++codeCount;
         }
      }

      this.colors = new int[codeCount];
      this.colorStarts = new int[codeCount];
      int found = 0;
      StringBuffer plain = new StringBuffer();

      for(int i = 0; i < expanded.length(); ++i) {
         char ch = expanded.charAt(i);
         int code;
         if ((code = ColorTable.indexOfCode(ch)) != -1) {
            this.colors[found] = ColorTable.colors[code];
            // i - found turns a position in the coded text into one in the plain text: in RabGcd,
            // G sits at 3 with one code before it, so its start is 2, where c lies in abcd.
            this.colorStarts[found] = i - found;
            ++found;
         } else {
            plain.append(ch);
         }
      }

      // Lines are wrapped from this first pass, and the colour arrays are rebuilt below.
      this.lines = Utils.wrapText(GameState.smallFont, plain.toString(), maxWidth);

      // text without a leading color code gets the default one
      boolean needsDefault = true;
      for(int i = 0; i < ColorTable.colorCodes.length; ++i) {
         // expanded.charAt(0) requires the expanded text to be non-empty.
         if (expanded.charAt(0) == ColorTable.colorCodes[i]) {
            needsDefault = false;
            break;
         }
      }

      if (needsDefault) {
         // D maps to colors[0] through indexOfCode.
         expanded = 'D' + expanded;
      }

      if (GameConfig.debugOn) {
         System.out.println(expanded);
      }

      StringBuffer stripped = new StringBuffer();

      for(int i = 0; i < expanded.length(); ++i) {
         boolean isText = true;

         for(int k = 0; k < ColorTable.colorCodes.length; ++k) {
            if (expanded.charAt(i) == ColorTable.colorCodes[k]) {
               isText = false;
               break;
            }
         }

         if (isText) {
            stripped.append(expanded.charAt(i));
         }
      }

      // The second pass over the possibly prefixed text replaces the arrays. In DabGcd, D gets
      // start 0, and G at 3 with one code before it still gets start 2.
      codeCount = 0;

      for(int i = 0; i < expanded.length(); ++i) {
         if (ColorTable.indexOfCode(expanded.charAt(i)) != -1) {
            ++codeCount;
         }
      }

      this.colors = new int[codeCount];
      this.colorStarts = new int[codeCount];
      found = 0;
      plain = new StringBuffer();

      for(int i = 0; i < expanded.length(); ++i) {
         char ch = expanded.charAt(i);
         int code;
         if ((code = ColorTable.indexOfCode(ch)) != -1) {
            this.colors[found] = ColorTable.colors[code];
            this.colorStarts[found] = i - found;
            ++found;
         } else {
            plain.append(ch);
         }
      }
   }
}
