/*
 * Abstract base for decorations at an x, y position; subclasses update their state and draw at an
 * offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Decoration {

    public int y, x;
    public String label;

    public abstract void update();

    public abstract void draw(Graphics graphics, int i, int i1);

    public Decoration(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
