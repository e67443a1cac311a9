package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A label whose text is split into several lines at '|' characters.
 */
public final class MultiLineLabel extends TextPanel {
    /**
     * Creates a multiline label element with the given text.
     *
     * @param  text  The label text
     */
    public MultiLineLabel(String text) {
        // Split at '|' chars
        lines   = Utils.split(text, "|");
        visible = false;
    }
    
    /**
     * Renders the label lines with outlined text, stacked upwards from the middle of the screen.
     */
    public final void draw(Graphics g) {
        for (int i = 0; i < lines.length; ++i)
            MainGame.drawOutlinedText(lines[i], 2, GameState.screenHeight / 2 - 20 - i * GameState.lineHeight, 20, g, ColorTable.colors[3], ColorTable.colors[5], 4);
    }
}
