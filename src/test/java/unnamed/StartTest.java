package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cat.platform.j2me.MainLet;

/** Issue 2: MicroEmulator starts MainLet, whose canvas thread runs MainGame into the title screen. */
public class StartTest {
    @Test
    public void midletRunsMainGameIntoTheTitle() throws Exception {
        Emu.boot(MainLet.class.getName());
        assertNotNull(MainLet.instance);
        assertNotNull(MainGame.instance);
        assertTrue(MainGame.instance.currentState instanceof MainMenuScreen);
        MainMenuScreen title = (MainMenuScreen) MainGame.instance.currentState;
        // the splash shows for about 20 frames, then the sound prompt waits for a key
        for (int i = 0; i < 100 && !GameState.isUpPressed() && title.state == 0 && splashShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the canvas loop drew the splash frames", !splashShowing());
        assertEquals(0, title.state);
        assertNotNull(GameState.items);
    }

    private static boolean splashShowing() throws Exception {
        java.lang.reflect.Field f = MainMenuScreen.class.getDeclaredField("showSplash");
        f.setAccessible(true);
        return f.getBoolean(null);
    }
}
