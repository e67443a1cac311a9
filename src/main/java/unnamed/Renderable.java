package unnamed;

import javax.microedition.lcdui.Graphics;

// UI rendering and input dispatch target for the game canvas.
public interface Renderable {

    // Binds a releasable resource handle to this handler.
    void setDisplay(Releasable target);

    // Suspends processing (e.g. when the app becomes inactive).
    void pause();

    // Resumes processing after a pause.
    void resume();

    // Draws the current frame to the provided graphics context.
    void render(Graphics g);

    // Advances one logic tick (called at the game loop rate).
    void update();

    // Handles a key-press event.
    void pressKey(int keyCode);

    // Handles a key-release event.
    void releaseKey(int keyCode);
}
