package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Issue 12: stage select (map 999): chapters and levels with their locks; entering a level. */
public class StageSelectTest {

    /** A new game from the title, until the hero stands in the inn with control. */
    @Before
    public void newGameInInn() {
        Emu.newGame();
        assertTrue(GameState.mapActive);
    }

    /** Loads map 999 as a warp does. */
    private static StageSelectScreen openStageSelect() {
        SceneLoader.openMap(Emu.game, "999", 3, 12);
        Emu.tick(1);
        return (StageSelectScreen) Emu.game.currentState;
    }

    private static int field(StageSelectScreen screen, String name) throws Exception {
        java.lang.reflect.Field f = StageSelectScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(screen);
    }

    /** The level's map is loaded and play goes on there; returns the hero. */
    private static Actor assertEntered(String map) {
        assertSame(Emu.game.playState, Emu.game.currentState);
        assertEquals(map + ".map", Emu.game.playState.world.mapFile);
        return Emu.game.playState.getCurrentHero();
    }

    @Test
    public void theInnDoorLeadsToStageSelectWhereFireEntersTheChosenLevel() {
        for (int i = 0; i < 400 && !(Emu.game.currentState instanceof StageSelectScreen); i++) {
            Emu.game.pressKey(Emu.RIGHT);
            Emu.tick(1);
        }
        Emu.game.releaseKey(Emu.RIGHT);
        assertTrue(Emu.game.currentState instanceof StageSelectScreen);
        assertEquals("999.map", Emu.game.playState.world.mapFile);
        GameState.levelStates[1][1][1] = 1;     // 102 reached before: two levels to choose from
        Emu.press(Emu.RIGHT);                     // 唐家岭
        Emu.press(Emu.DOWN);                      // 102
        Emu.press(Emu.DOWN);                      // back round to 101
        Emu.press(Emu.FIRE);
        Actor hero = assertEntered("101");
        assertEquals(2 * 16, hero.x);             // its tile in levelEntries, (2,18)
        assertEquals(18 * 16, hero.y);
    }

    @Test
    public void lockedChaptersAreSkipped() throws Exception {
        StageSelectScreen screen = openStageSelect();
        Emu.press(Emu.LEFT);                      // from 客栈 round to the last unlocked, 唐家岭
        assertEquals(1, field(screen, "chapterIndex"));
        Emu.press(Emu.RIGHT);                     // 鬼哭洞 is locked: round to 客栈
        assertEquals(0, field(screen, "chapterIndex"));

        GameState.chapterLocks[2] = 1;                // unlocked, as script op 71/10 does
        GameState.levelStates[2][0][1] = 1;
        Emu.press(Emu.LEFT);
        assertEquals(2, field(screen, "chapterIndex"));
        Emu.press(Emu.RIGHT);                     // 范家 is still locked
        assertEquals(0, field(screen, "chapterIndex"));
    }

    @Test
    public void aChapterOffersTheLevelsReachedInARowAndEnteringOneMarksIt() throws Exception {
        GameState.levelStates[1][1][1] = 1;
        GameState.levelStates[1][2][1] = 1;
        GameState.levelStates[1][4][1] = 1;     // past an unreached level: not offered
        StageSelectScreen screen = openStageSelect();
        Emu.press(Emu.RIGHT);
        Emu.press(Emu.UP);                        // round to the last reachable level
        assertEquals(2, field(screen, "levelIndex"));

        for (int l = 0; l < 12; l++) {
            GameState.levelStates[1][l][1] = 1;
        }
        Emu.press(Emu.DOWN);
        assertEquals(3, field(screen, "levelIndex"));
        Emu.press(Emu.LEFT);
        Emu.press(Emu.RIGHT);
        Emu.press(Emu.UP);                        // every level reached: round to the twelfth
        assertEquals(11, field(screen, "levelIndex"));

        GameState.levelStates[0][0][1] = 0;
        Emu.press(Emu.LEFT);                      // 客栈
        Emu.press(Emu.FIRE);
        assertEquals(3 * 16, assertEntered("401").x);
        assertEquals(1, GameState.levelStates[0][0][1]);
    }
}
