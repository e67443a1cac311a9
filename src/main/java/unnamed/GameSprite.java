package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Common abstract superclass for all sprite implementations.
 * Stores common attributes (size, position, origin...).
 */
public abstract class GameSprite {
    /** Position given by the last setPosition call. */
    public int originX,  originY;
    public int x, y, baseOffset;
    public int width, height;
    public int id;

    public boolean visible = true;

    /**
     * Gets the lowest virtual limit of the sprite on screen.
     *
     * @return  The vertical direction axis offset
     */
    public int getBottom() {
        return y + height + baseOffset;
    }

    /**
     * Gets the x coordinate of the sprite.
     *
     * @return  The left bound of the sprite
     */
    public int getX() {
        return x;
    }

    /**
     * Changes the current position of the sprite and its origin.
     *
     * @param  x  The destination x coordinate
     * @param  y  The destination y coordinate
     */
    public void setPosition(int x, int y) {
        this.originX = this.x = x;
        this.originY = this.y = y;
    }

    /** Draws the sprite on the specified graphics canvas. */
    public abstract void paint(Graphics g, int clipX, int clipY);

    /** Releases the sprite's images. */
    public abstract void update();

    /** Loads the sprite's images again after update released them. */
    public abstract void tick();

    /**
     * Runs the specified bounding box collision test between the sprite and the requested area.
     *
     * @param  x  The region left coordinate
     * @param  y  The region top coordinate
     * @param  w  The pixel width of the region
     * @param  h  The pixel height of the region
     *
     * @return  True if the two areas overlap themselves
     */
    public boolean collidesWith(int x, int y, int w, int h) {
        if (this.x + width >= x && this.x <= x + w &&
                this.y + height >= y && this.y <= y + h)
            return true;

        return false;
    }

}
