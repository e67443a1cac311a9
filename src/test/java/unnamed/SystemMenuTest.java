/*
 * Checks the system menu that opens during play by driving one shared game through an emulator.
 * The title is reached once for the whole class, and each test's @Before starts or resumes play in
 * the inn. Because the game and the GameState statics carry over from test to test, tests put back
 * what they change, such as the tutorial flag, the sound setting and System.out. A test that ends
 * on the main menu leaves the cursor for @Before to start a new game. Private MenuScreen fields
 * are read by reflection to follow the cursor, the confirmation and the mode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Issue 9: the system menu that the left soft key opens during play (GameScene -> MenuScreen).
 * One game runs through the whole class; each test starts in the inn with the play screen current
 * (a new game from the title when a test left the main menu showing).
 */
public class SystemMenuTest {
    /**
     * Pixels per map tile, used to turn the hero's position into tile coordinates.
     */
    static final int TILE = 16;

    @BeforeClass
    public static void title() {
        Emu.start();
        Emu.tick(30);
        Emu.press(Emu.RSOFT); // the sound prompt: no music
        // Waits up to 300 ticks for the title's state 2, the entry that @Before confirms to start
        // a new game.
        for (int i = 0; i < 300 && Emu.game.menuState.state != 2; i++) {
            Emu.tick(1);
        }
    }

    @Before
    public void play() {
        // Only a test that went back to the main menu leaves it current; the others end in play.
        if (Emu.game.currentState instanceof MainMenuScreen) {
            assertEquals("新游戏 selected", 2, Emu.game.menuState.state);
            Emu.press(Emu.FIRE);
        }
        Emu.until(GameScene.class, 400);
        Emu.tick(60);
        assertEquals("401.map", GameState.currentMap);
    }

    private static MenuScreen openMenu() {
        Emu.press(Emu.LSOFT);
        assertTrue("left soft opens the system menu", Emu.game.currentState instanceof MenuScreen);
        return (MenuScreen) Emu.game.currentState;
    }

    /**
     * Reads any private MenuScreen field by name, so a renamed field fails with
     * NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = MenuScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The text of the message panel now showing; a fire press dismisses it. */
    private static String shownMessage() {
        assertTrue("a message shows", GameState.transitionActive);
        String text = GameState.textPanel.lines[0];
        Emu.press(Emu.FIRE);
        return text;
    }

    @Test
    public void returnToTheInnFromALevelMap() throws Exception {
        // Puts the hero at tile (2, 18) of map 101 without going through the stage select, so the
        // menu is opened away from the inn.
        Emu.game.playState.world.loadMap("101", 2, 18, false, true); // as the stage select does
        Emu.tick(60);
        assertEquals("101.map", GameState.currentMap);

        MenuScreen menu = openMenu();
        Emu.hold(Emu.DOWN, 3); // a key held over frames moves the cursor once
        assertEquals(1, field(menu, "cursor"));
        Emu.press(Emu.FIRE);
        assertEquals("asks 返回客栈？ first", 1, field(menu, "confirmPending"));
        assertEquals("101.map", GameState.currentMap);
        Emu.press(Emu.RSOFT); // 否
        assertEquals(0, field(menu, "confirmPending"));
        assertTrue(Emu.game.currentState instanceof MenuScreen);

        // The first press asks again, and the second answers 是; the hero then comes back to inn
        // tile (3, 20).
        Emu.press(Emu.FIRE);
        Emu.press(Emu.FIRE); // 是
        Emu.tick(30);
        assertTrue(Emu.game.currentState instanceof GameScene);
        assertEquals("401.map", GameState.currentMap);
        Actor hero = Emu.game.playState.getCurrentHero();
        assertEquals(3, hero.x / TILE);
        assertEquals(20, hero.y / TILE);
    }

    @Test
    public void returnToTheInnIsRefusedInTheInnAndDuringTheTutorial() throws Exception {
        openMenu();
        Emu.press(Emu.DOWN);
        Emu.press(Emu.FIRE);
        assertEquals("已经在客栈中了！", shownMessage());
        assertTrue(Emu.game.currentState instanceof MenuScreen);

        // The finally clears the flag even when an assert fails, since later tests share the same
        // game.
        GameState.tutorialStage1 = true; // a tutorial-stage flag, as script command 71 sets it
        try {
            Emu.press(Emu.FIRE);
            assertEquals("请先完成教学关！", shownMessage());
        } finally {
            GameState.tutorialStage1 = false;
        }
        assertEquals("401.map", GameState.currentMap);
        Emu.press(Emu.RSOFT);
        assertTrue(Emu.game.currentState instanceof GameScene);
    }

    @Test
    public void soundHelpAndContinue() throws Exception {
        MenuScreen menu = openMenu();
        // The panel sprite's actionIndex shows which icon is drawn: 0 with sound on, 3 with it off
        // and 2 in help.
        Sprite panel = (Sprite) field(menu, "menuSprite");
        Emu.press(Emu.DOWN);
        Emu.press(Emu.DOWN);
        // Sound has been off since the title's sound prompt, so the first press on entry 2 turns
        // it on.
        Emu.press(Emu.FIRE);
        assertTrue("sound on", GameState.soundOn);
        assertTrue(Emu.game.music != null);
        assertEquals("icon: sound on", 0, panel.actionIndex);
        Emu.press(Emu.FIRE);
        assertFalse("sound off", GameState.soundOn);
        assertNull(Emu.game.music);
        assertEquals("icon: sound off", 3, panel.actionIndex);

        Emu.press(Emu.DOWN);
        Emu.press(Emu.FIRE);
        assertEquals("help shows", 1, field(menu, "mode"));
        assertEquals(2, panel.actionIndex);
        Emu.press(Emu.DOWN);
        assertEquals(1, Emu.game.menuState.helpPage);
        Emu.press(Emu.RIGHT);
        assertEquals("stops at the last page", MainMenuScreen.helpPageCount - 1, Emu.game.menuState.helpPage);
        Emu.press(Emu.UP);
        assertEquals(0, Emu.game.menuState.helpPage);
        Emu.press(Emu.RSOFT);
        assertEquals("back to the entries", 0, field(menu, "mode"));

        // Three UP presses go from entry 3, help, back to entry 0, which continues play.
        for (int i = 0; i < 3; i++) {
            Emu.press(Emu.UP);
        }
        Emu.press(Emu.FIRE); // continue
        assertTrue(Emu.game.currentState instanceof GameScene);
        int x = Emu.game.playState.getCurrentHero().x;
        // Holding right for five frames moves the hero only if play has resumed.
        Emu.hold(Emu.RIGHT, 5);
        assertTrue("play goes on", Emu.game.playState.getCurrentHero().x > x);
    }

    @Test
    public void backToTheMainMenu() throws Exception {
        MenuScreen menu = openMenu();
        Emu.press(Emu.DOWN);
        Emu.press(Emu.DOWN);
        Emu.press(Emu.FIRE); // sound on, so that the main menu's music plays
        Emu.press(Emu.UP);
        Emu.press(Emu.UP);
        Emu.press(Emu.UP); // wraps round to 返回主菜单
        Emu.press(Emu.FIRE);
        assertEquals("asks 返回主菜单？ first", 1, field(menu, "confirmPending"));
        assertTrue(Emu.game.currentState instanceof MenuScreen);

        // Output goes to a buffer while 是 is pressed, so the Global.sound line printed when music
        // starts can be checked at the end; the finally restores System.out even on failure.
        PrintStream out = System.out;
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        System.setOut(new PrintStream(played, true, "UTF-8"));
        try {
            Emu.press(Emu.FIRE); // 是
        } finally {
            System.setOut(out);
        }
        assertTrue(Emu.game.currentState instanceof MainMenuScreen);
        // Reads TileMap's private cells by reflection; null shows the map was released on leaving
        // play.
        Field cells = TileMap.class.getDeclaredField("cells");
        cells.setAccessible(true);
        assertNull("the map is released", cells.get(Emu.game.playState.world));
        assertEquals("7.mid", GameState.currentMusic);
        Emu.tick(10);
        for (int i = 0; i < 3; i++) {
            Emu.press(Emu.DOWN);
        }
        assertEquals(4, Emu.game.menuState.state);
        // Sound goes back off for the tests that follow, and the UP presses move the cursor back
        // for the next @Before.
        Emu.press(Emu.FIRE); // the main menu's 声音: off again for the next tests
        assertFalse(GameState.soundOn);
        for (int i = 0; i < 3; i++) {
            Emu.press(Emu.UP);
        }
        assertTrue("the main menu's music plays: " + played, played.toString("UTF-8").contains("Global.sound = 7.mid"));
    }
}
