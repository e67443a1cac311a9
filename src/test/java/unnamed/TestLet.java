package unnamed;

import javax.microedition.midlet.MIDlet;

/** An empty MIDlet that gives the tests a running MicroEmulator device without the game loop thread. */
public final class TestLet extends MIDlet {
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
