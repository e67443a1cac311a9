package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Issue 10: the attribute menu (right soft key during play): 状态, 暗器, 背包 and 炼制. */
public class AttributeMenuTest {
    private Hero hero;

    /** A new game from the title, until the hero stands in the inn with control. */
    @Before
    public void newGameInInn() {
        hero = Emu.newGame();
        assertTrue(GameState.mapActive);
        java.util.Arrays.fill(GameState.itemCounts, 0, 10, 0);
    }

    private static void openMenu() {
        Emu.press(Emu.RSOFT);
        assertTrue(Emu.game.currentState instanceof HudOverlay);
        assertSame(Emu.game.attributeMenu, Emu.game.currentState);
    }

    private static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            Emu.press(key);
        }
    }

    /** The text of the message the game shows now. */
    private static String shownMessage() {
        StringBuffer sb = new StringBuffer();
        String[] lines = GameState.textPanel.lines;
        for (int i = 0; i < lines.length; i++) {
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    @Test
    public void rightSoftOpensTheMenuWhereFireEquipsADartAndCraftsFromMaterials() {
        GameState.itemCounts[11] = 4;        // 寒冰镖
        GameState.itemCounts[0] = 2;         // 精钢, worth 100 each
        int darts = GameState.itemCounts[10];
        openMenu();
        Emu.press(Emu.RIGHT);                // 暗器: 钢镖, 寒冰镖
        Emu.press(Emu.DOWN);
        Emu.press(Emu.FIRE);
        assertEquals(1, hero.skillIndex);
        assertEquals(4, GameState.itemCounts[10 + hero.skillIndex]);   // the play HUD's "x n"
        press(Emu.RIGHT, 2);                 // 炼制, cursor on 钢镖 (worth 1)
        Emu.press(Emu.FIRE);
        assertEquals(1, GameState.itemCounts[0]);
        assertEquals(darts + 100, GameState.itemCounts[10]);
        Emu.press(Emu.RSOFT);
        assertSame(Emu.game.playState, Emu.game.currentState);
    }

    @Test
    public void tutorialFlagsKeepTheMenuClosed() {
        GameState.tutorialStage2 = true;
        Emu.press(Emu.RSOFT);
        assertSame(Emu.game.playState, Emu.game.currentState);
        GameState.tutorialStage2 = false;
    }

    @Test
    public void craftIsRefusedForWantOfMaterialsAndAtTheCapAndTakesOnlyWhatItNeeds() {
        GameState.itemCounts[1] = 3;         // 硝石, worth 300 in all
        int potions = GameState.itemCounts[17];
        openMenu();
        Emu.press(Emu.LEFT);                 // 炼制 (left from 状态)
        press(Emu.DOWN, 6);                  // 补血药, worth 500
        Emu.press(Emu.FIRE);
        assertEquals(3, GameState.itemCounts[1]);
        assertEquals(potions, GameState.itemCounts[17]);
        assertTrue(shownMessage(), shownMessage().startsWith("素材不足"));

        GameState.itemCounts[5] = 1;         // 熊胆, worth 1000
        GameState.itemCounts[17] = 99;       // at its cap
        Emu.press(Emu.FIRE);                 // closes the message
        Emu.press(Emu.FIRE);
        assertEquals(99, GameState.itemCounts[17]);
        assertEquals(3, GameState.itemCounts[1]);
        assertEquals(1, GameState.itemCounts[5]);
        assertTrue(shownMessage(), shownMessage().startsWith("补血药将超过上限"));

        GameState.itemCounts[17] = 97;       // the 熊胆 alone makes 2; the 硝石 is not needed
        Emu.press(Emu.FIRE);
        Emu.press(Emu.FIRE);
        assertEquals(99, GameState.itemCounts[17]);
        assertEquals(0, GameState.itemCounts[5]);
        assertEquals(3, GameState.itemCounts[1]);
    }
}
