/*
 * Hosts the game on a full-screen canvas. run loops on its own thread: it ticks the handler,
 * repaints, waits for the paint to finish and sleeps out the rest of a 50 ms frame (at least 1 ms),
 * the frame time that sprite timings count in, until releaseResources sets the static
 * quit flag and the app is closed. hideNotify pauses the handler and shows a prompt instead of the
 * frame; the next key press resumes and is not passed on. setHandler must be called before the
 * canvas is shown or run starts, since the handler is used without a null check.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Releasable, Runnable {
    private boolean paused;
    private Renderable handler;

    private static long elapsed = 0L;
    private static volatile boolean quitRequested;

    public GameCanvas() {
        this.setFullScreenMode(true);
    }

    protected final void hideNotify() {
        super.hideNotify();
        this.handler.pause();
        this.paused = true;
    }

    protected final void showNotify() {
        super.showNotify();
    }

    public final void paint(Graphics g) {
        if (this.paused) {
            g.setColor(0);
            g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            g.setColor(0xFFFFFF);
            // Anchor 65 is HCENTER | BASELINE, which centres the text on the screen midpoint.
            g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 65);
            return;
        }
        this.handler.render(g);
    }

    public final void setHandler(Renderable handler) {
        this.handler = handler;
    }

    protected final void keyPressed(int code) {
        if (this.paused) {
            this.handler.resume();
            this.paused = false;
            return;
        }
        this.handler.pressKey(code);
    }

    protected final void keyReleased(int code) {
        // only a press resumes; a release while paused still lets its key go
        this.handler.releaseKey(code);
    }

    public final void run() {
        long st = System.currentTimeMillis();
        while (!quitRequested) {
            elapsed += 1000;
            st = System.currentTimeMillis();
            this.handler.update();
            this.repaint();
            // serviceRepaints blocks until paint returns, so each tick is drawn before the next
            // one begins.
            this.serviceRepaints();
            st += 50;
            try {
                Thread.sleep(Math.max(1, st - System.currentTimeMillis()));
            } catch (InterruptedException e) {
            }
        }
        MainLet.quitApp();
    }

    public final void releaseResources() {
        quitRequested = true;
    }
}
