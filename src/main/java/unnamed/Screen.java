/*
 * The per-screen contract: enter, update each frame, render with a Graphics, exit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen {

    void update();

    void init();

    void paint(final Graphics p0);

    void release();
}
