package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cat.platform.j2me.MainLet;

/**
 * Issue 4: the title and the main menu, on the real program: MicroEmulator starts MainLet, whose
 * canvas thread runs MainGame, and the keys go in through GameCanvas as the device passes them.
 * The tests run in name order as one session (the device's record store is empty): from the splash
 * to the menu, 继续 without a save, and last 退出, which ends the program.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    private static GameCanvas canvas;
    private static MainMenuScreen title;

    @BeforeClass
    public static void startTheProgram() {
        Emu.boot(MainLet.class.getName());
        canvas = (GameCanvas) MainLet.instance.platform;
        title = MainGame.instance.menuState;
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void waitFor(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); sleep(2)) {
            if (System.currentTimeMillis() > end) {
                fail("no " + what + " (menu state " + title.state + ")");
            }
        }
    }

    /** The canvas loop's frame count (GameCanvas.run adds 1000 to elapsed before each update). */
    private static long frame() {
        try {
            java.lang.reflect.Field f = GameCanvas.class.getDeclaredField("elapsed");
            f.setAccessible(true);
            return f.getLong(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void nextFrame() {
        long now = frame();
        waitFor("a frame", () -> frame() != now);
    }

    /** A key press on the device between two frames, held over the next update. */
    private static void key(int code) {
        nextFrame();
        sleep(20);
        canvas.keyPressed(code);
        nextFrame();
        nextFrame();
        canvas.keyReleased(code);
    }

    private static boolean flag(String name) {
        try {
            java.lang.reflect.Field f = MainMenuScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aSplashSoundPromptAndLogoLeadToTheMenuWhereHelpAndSoundWork() {
        waitFor("end of the splash", () -> !flag("showSplash"));
        sleep(300);
        assertTrue("the sound prompt waits for a key", title.state == 0 && flag("showSoundPrompt"));
        key(Emu.LSOFT); // yes: the title music
        waitFor("the title music", () -> MainGame.instance.music != null);
        assertTrue(GameState.soundOn);
        assertEquals("9.mid", GameState.currentMusic);
        waitFor("the menu after the logo animation", () -> title.state == 2);
        nextFrame();
        assertEquals("7.mid", GameState.currentMusic);

        int[] entries = {3, 21, 4, 5, 6, 7, 2}; // 继续 更多游戏 声音 帮助 关于 退出 新游戏
        for (int i = 0; i < entries.length; i++) {
            key(Emu.DOWN);
            assertEquals(entries[i], title.state);
        }
        key(Emu.UP);
        key(Emu.UP);
        key(Emu.UP);
        assertEquals("帮助", 5, title.state);
        key(Emu.FIRE);
        assertEquals(10, title.state);
        key(Emu.DOWN);
        assertEquals("next page", 1, title.helpPage);
        key(Emu.RIGHT);
        assertEquals("no page after the last", 1, title.helpPage);
        key(Emu.LEFT);
        assertEquals(0, title.helpPage);
        key(Emu.RSOFT);
        assertEquals(5, title.state);

        key(Emu.UP);
        assertEquals("声音", 4, title.state);
        key(Emu.FIRE);
        assertFalse(GameState.soundOn);
        assertNull("the music stops", MainGame.instance.music);
        key(Emu.FIRE);
        waitFor("the menu music", () -> MainGame.instance.music != null);
        assertTrue(GameState.soundOn);
        assertEquals("7.mid", GameState.currentMusic);
    }

    @Test
    public void bContinueWithoutASaveShowsAMessageAndStaysInTheMenu() {
        key(Emu.UP);
        key(Emu.UP);
        assertEquals("继续", 3, title.state);
        assertFalse(GameState.slotHasSave[0]);
        key(Emu.FIRE);
        waitFor("the message panel", () -> GameState.transitionActive);
        assertEquals("没有存档，请重新开始游戏", GameState.textPanel.lines[0]);
        assertSame(title, MainGame.instance.currentState);
        key(Emu.DOWN);
        assertEquals("the panel holds the menu", 3, title.state);
        key(Emu.FIRE);
        assertFalse(GameState.transitionActive);
        key(Emu.DOWN);
        assertEquals(21, title.state);
    }

    @Test
    public void cExitAsksThenTheClosingScreenQuitsTheProgram() {
        key(Emu.UP);
        key(Emu.UP);
        key(Emu.UP);
        key(Emu.FIRE);
        assertEquals("是否退出游戏？", 12, title.state);
        key(Emu.RSOFT);
        assertEquals("back to 退出", 7, title.state);
        key(Emu.FIRE);
        key(Emu.FIRE);
        assertEquals("the closing screen", 23, title.state);
        assertNotNull(MainLet.instance);
        nextFrame();
        canvas.keyPressed(Emu.RSOFT); // 退出: the canvas loop ends, and MainLet.quitApp destroys the MIDlet
        waitFor("MainLet.quitApp", () -> MainLet.instance == null);
    }
}
