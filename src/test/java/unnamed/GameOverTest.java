package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest {
    /**
     * Issue 18: arrive.sc turns the save mode on, so the stage select's load saves before any level.
     * A game over then leads to 继续, and 新游戏 asks, deletes the save and starts a living hero.
     */
    @Test
    public void gameOverAfterTheInnsDoorLeadsToContinueAndANewGameStartsAlive() {
        Hero hero = Emu.newGame();
        for (int i = 0; i < 60 && !(Emu.game.currentState instanceof StageSelectScreen); i++) {
            Emu.hold(Emu.RIGHT, 5);   // out of the inn's door without talking to the innkeeper
        }
        assertTrue("the stage select's map load saved", GameState.slotHasSave[0]);
        Emu.press(Emu.RIGHT);   // 唐家岭
        Emu.press(Emu.FIRE);
        Emu.tick(30);
        assertEquals("101.map", GameState.currentMap);
        hero.hp[0] = 1;
        for (int i = 0; i < 100 && Emu.game.playState.state == 0; i++) {
            Emu.hold(Emu.RIGHT, 2);   // into the enemies and the spike pit
        }
        assertEquals("英雄请重新来过！", 1, Emu.game.playState.state);
        Emu.tick(5);
        Emu.press(Emu.K5);
        MainMenuScreen title = Emu.game.menuState;
        assertSame(title, Emu.game.currentState);
        assertEquals("the menu stands on 继续", 3, title.state);

        for (int i = 0; i < 7 && title.state != 2; i++) {
            Emu.press(Emu.DOWN);   // round to 新游戏 (the cursor's index is still the one before the game)
        }
        Emu.press(Emu.FIRE);   // 新游戏: 有存档，是否删除？
        assertSame("the game waits for the answer", title, Emu.game.currentState);
        assertTrue(GameState.slotHasSave[0]);
        Emu.press(Emu.LSOFT);   // 是
        assertFalse(GameState.slotHasSave[0]);
        Emu.until(GameScene.class, 300);
        Emu.tick(2);
        assertEquals("401.map", GameState.currentMap);
        hero = (Hero) Emu.game.playState.getCurrentHero();
        assertEquals(550, hero.hp[0]);
        assertEquals(hero.hp[1], hero.hp[0]);
        int x = hero.x;
        Emu.hold(Emu.RIGHT, 5);
        assertEquals("the new hero walks", x + 5 * 8, hero.x);
    }
}
