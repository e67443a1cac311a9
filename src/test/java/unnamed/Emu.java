package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test driver: starts MicroEmulator's headless device (memory record store) and steps a MainGame
 * frame by frame, as GameCanvas.run does (update, then paint), with key presses as the canvas
 * passes them on.
 */
final class Emu {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
    static final int K1 = 'r', K3 = 'y', K5 = 'g', K7 = 'v', K8 = 'b', K9 = 'n', K0 = 'm', STAR = 'u';

    private static boolean booted;
    static MainGame game;
    /** The screen; each frame paints with a fresh Graphics on it, as a Canvas paint gets one. */
    static Image screen;
    static Graphics g;
    /** Set when the game asks its canvas to end the loop (GameCanvas.releaseResources). */
    static boolean quit;

    /** Stands where GameCanvas does: a repaint paints the frame at once. */
    static final Releasable display = new Releasable() {
        public void repaint() {
        }

        public void serviceRepaints() {
            paint();
        }

        public void releaseResources() {
            quit = true;
        }
    };

    static void boot(String midlet) {
        if (!booted) {
            booted = true;
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", midlet});
        }
    }

    /** A fresh MainGame on the device, as MainLet builds it, without the canvas thread. */
    static MainGame start() {
        boot(TestLet.class.getName());
        screen = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        g = screen.getGraphics();
        game = new MainGame();
        game.setDisplay(display);
        return game;
    }

    static void tick(int frames) {
        for (int i = 0; i < frames; i++) {
            game.update();
            paint();
        }
    }

    static void paint() {
        g = screen.getGraphics();
        game.render(g);
    }

    /** Presses a key for one frame, then releases it. */
    static void press(int key) {
        hold(key, 1);
    }

    static void hold(int key, int frames) {
        game.pressKey(key);
        tick(frames);
        game.releaseKey(key);
        tick(1);
    }

    /** Steps until the current screen is of the given class, failing after the frame limit. */
    static void until(Class screen, int limit) {
        for (int i = 0; i < limit && !screen.isInstance(game.currentState); i++) {
            tick(1);
        }
        if (!screen.isInstance(game.currentState)) {
            throw new AssertionError("no " + screen.getName() + " after " + limit + " frames: " + game.currentState);
        }
    }

    /**
     * Boots the device as boot does, but with MicroEmulator's file record store (kept under
     * user.home/.microemulator, as the README's start command keeps it) instead of the memory one.
     */
    static void bootFileStore(String midlet) {
        if (!booted) {
            booted = true;
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", midlet});
        }
    }

    /** A fresh game through the title menu's 新游戏, until the hero stands in the inn with control. */
    static Hero newGame() {
        start();
        for (int i = 0; i < 40 && !(game.currentState instanceof GameScene); i++) {
            press(FIRE);
            tick(5);
        }
        until(GameScene.class, 300);
        tick(60);
        return (Hero) game.playState.getCurrentHero();
    }
}
