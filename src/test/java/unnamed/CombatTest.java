package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 6: fights on level map 101 (loaded through TileMap.loadMap, as the stage select does), whose
 * enemies come from the map through SceneLoader.placeObject: kind 0 at tile (9,17), kind 1 at (19,17),
 * kind 2 at (25,17) and the boss, kind 6, at (36,17). The random source is fixed, so every roll is
 * known: damage rolls are 96%, crit rolls and drop rolls are 0 (a crit whenever the crit chance is above
 * 0; drop table entry 0) and a drop falls straight down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
    /** nextInt() >>> 1 is 300: randomRange(90,110) = 96, randomBelow(100) = 0, randomBelow(24) = 12. */
    static final Random FIXED = new Random() {
        public int nextInt() {
            return 600;
        }
    };
    static final int RAND = 96;
    static final int RED = 0xE04040, BOSS_BAR = 0xF06020;   // HUD HP fill, boss HP fill (ResourceGen)

    GameScene scene;
    Hero hero;

    @Before
    public void onLevelMap() {
        if (Emu.game == null) {
            Emu.start();
            for (int i = 0; i < 600 && Emu.game.menuState.state != 2; i++) {
                Emu.press(Emu.RSOFT);                                      // no sound, to the menu
            }
        }
        dismissPanels();
        if (Emu.game.currentState instanceof GameScene && Emu.game.playState.state == 1) {
            Emu.press(Emu.FIRE);                                           // left on the game-over screen
        }
        if (!(Emu.game.currentState instanceof GameScene)) {
            Emu.press(Emu.FIRE);                                           // 新游戏: init.sc opens the inn
            Emu.until(GameScene.class, 300);
        }
        Utils.random = FIXED;
        GameState.luck = 0;
        GameState.playerExp = 0;
        scene = Emu.game.playState;
        hero = (Hero) scene.getCurrentHero();
        hero.hp = Hero.hpForLevel(GameState.heroLevel, GameState.bonus);
        scene.world.loadMap("101", 2, 18, false, true);
        Emu.tick(2);
        assertEquals("101.map", scene.world.mapFile);
        assertEquals(0, scene.state);
    }

    static Enemy enemy(int kind) {
        for (Actor a = Emu.game.playState.world.entities.head; a != null; a = a.next) {
            if (a instanceof Enemy && ((Enemy) a).kind == kind) {
                return (Enemy) a;
            }
        }
        return null;
    }

    /** Walks right until the hero stands gap px left of the enemy (the reach of both attack boxes). */
    void walkUpTo(Enemy e, int gap) {
        for (int i = 0; i < 100 && e.x - hero.x > gap; i++) {
            Emu.press(Emu.RIGHT);
        }
        assertTrue("hero reached the enemy: " + hero.x + " / " + e.x, e.x - hero.x <= gap);
    }

    /** Fire (5) until the enemy's HP drops; returns the damage. */
    int strike(Enemy e) {
        int before = e.hp[0];
        for (int i = 0; i < 30 && e.hp[0] == before; i++) {
            Emu.press(Emu.FIRE);
        }
        return before - e.hp[0];
    }

    void meleeMode() {
        if (hero.direction != 0) {
            Emu.press(Emu.K0);                                             // 0 switches to melee
        }
        assertEquals(0, hero.direction);
    }

    void killInMelee(Enemy e) {
        for (int i = 0; i < 20 && e.hp[0] > 0; i++) {
            assertTrue(strike(e) > 0);
        }
        assertTrue(e.hp[0] <= 0);
        for (int i = 0; i < 100 && e.visible; i++) {
            Emu.tick(1);
        }
        assertFalse("the dying animation ended and the enemy is gone", e.visible);
    }

    /** A panel the player must dismiss (升到了n级, a script's ShowInfo) holds the game until 5. */
    static void dismissPanels() {
        for (int i = 0; i < 10 && GameState.transitionActive && GameState.textPanel.visible; i++) {
            Emu.press(Emu.FIRE);
        }
        assertFalse(GameState.transitionActive && GameState.textPanel.visible);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        Emu.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static boolean shown(String text) {
        for (int i = -1; i < GameState.pendingMessages.size(); i++) {
            TextPanel p = i < 0 ? GameState.textPanel : (TextPanel) GameState.pendingMessages.elementAt(i);
            if (p != null && p.lines.length > 0 && p.lines[0].equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_heroBeatsAnEnemyGainsItsRewardsAndPicksUpItsDrop() {
        Enemy thug = enemy(0);
        assertNotNull("map 101 placed a kind 0 enemy", thug);
        int money = GameState.money;
        int potions = GameState.itemCounts[17];
        meleeMode();
        walkUpTo(thug, 30);
        killInMelee(thug);
        // kind 0, level 1: (1 + 20) * 100 / 100 experience, (10 + 2 * 150 / 100) >> 2 coins
        assertEquals(21, GameState.gainedExp);
        assertEquals(21, GameState.playerExp);
        assertEquals(3, GameState.gainedGold);
        assertEquals(money + 3, GameState.money);
        assertTrue("获得…经验/文钱 are on screen", GameState.rewardTimer < 30);
        // roll 0 drops table entry 0 of kind 0: item 17, which falls to the floor (row 18, y 288)
        Pickup drop = thug.drops[0];
        assertEquals(17, drop.frame);
        for (int i = 0; i < 40 && drop.falling != 0; i++) {
            Emu.tick(1);
        }
        assertEquals(0, drop.falling);
        assertTrue("landed on the floor: " + drop.y, drop.y > 280 && drop.y <= 290);
        for (int i = 0; i < 10 && thug.drops[0] != null; i++) {
            Emu.press(Emu.RIGHT);
        }
        assertEquals(potions + 1, GameState.itemCounts[17]);
        assertTrue(java.util.Arrays.asList(GameState.messageLines).contains("得到" + ItemData.itemNames[17]));

        // on the next visit the same kill shows its own gold again, not the sum of both kills
        scene.world.loadMap("101", 2, 18, false, true);
        thug = enemy(0);
        walkUpTo(thug, 30);
        killInMelee(thug);
        assertEquals(3, GameState.gainedGold);
        assertEquals(money + 6, GameState.money);
        assertEquals(42, GameState.playerExp);
    }

    @Test
    public void b_enemyStrikeLowersTheHeroHpAndTheHudBar() {
        Enemy thug = enemy(0);
        Emu.tick(1);
        assertEquals("full HP bar", RED, pixel(119, 10));
        walkUpTo(thug, 30);
        int hp = hero.hp[0];
        for (int i = 0; i < 60 && hero.hp[0] == hp; i++) {
            Emu.tick(1);
        }
        // kind 0, level 1: attack 100 + 5000 / 501 = 109, against the hero's defence
        assertEquals((109 - hero.defense) * RAND / 100, hp - hero.hp[0]);
        Emu.tick(1);
        assertTrue("the bar's end is empty now", pixel(119, 10) != RED);
        assertEquals(RED, pixel(100, 10));
    }

    @Test
    public void c_criticalHitDoublesTheAttack() {
        Enemy thug = enemy(0);
        meleeMode();
        walkUpTo(thug, 30);
        GameState.luck = -100;                                             // crit chance below 0
        assertEquals((hero.attack - thug.defense) * RAND / 100, strike(thug));
        GameState.luck = 0;                                                // the roll 0 is a crit
        assertEquals((2 * hero.attack - thug.defense) * RAND / 100, strike(thug));
    }

    @Test
    public void d_bossBarFlashScriptAndDrops() {
        Enemy boss = enemy(6);
        meleeMode();
        for (int i = 0; i < 200 && boss.x - hero.x > 40; i++) {
            Emu.tick(1);                                                   // kind 6 walks up by itself
        }
        walkUpTo(boss, 30);
        boss.hp[0] = 300;
        assertEquals((2 * hero.attack - boss.defense) * 70 / 100 * RAND / 100, strike(boss));
        Emu.tick(1);
        assertEquals("boss HP bar in the HUD", BOSS_BAR, pixel(46, 228));
        boolean flashed = false;
        for (int i = 0; i < 20 && boss.hp[0] > 0; i++) {
            strike(boss);
        }
        for (int i = 0; i < 100 && boss.visible; i++) {
            Emu.tick(1);
            flashed |= boss.cellFlags[4] == 1 && pixel(300, 40) == 0xECECEC;
        }
        assertTrue("kind 6 flashes the screen while dying", flashed);
        assertFalse(boss.visible);
        Emu.tick(1);
        assertTrue("no boss bar after its death", pixel(46, 228) != BOSS_BAR);
        // kind 6: (1 + 20) * 500 / 100 experience, (10 + 2 * 500 / 100) >> 2 coins
        assertEquals(105, GameState.gainedExp);
        assertEquals(5, GameState.gainedGold);
        assertEquals("boss_die.sc finished mission 1", 2, GameState.missions[1].index);
        assertTrue(shown("山贼头目被打败了！回客栈告诉掌柜吧。"));
        dismissPanels();
        // all ten drop slots roll 0: entry 0 of kind 6's table is item 4
        for (int i = 0; i < boss.drops.length; i++) {
            assertEquals(4, boss.drops[i].frame);
        }
    }

    @Test
    public void e_dropOnTheSpikesDoesNotEndTheGame() {
        meleeMode();
        for (int i = 0; i < 40 && hero.x < 200; i++) {
            Emu.press(Emu.RIGHT);                                          // up to the spike pit (x 224-271)
        }
        SceneLoader.placeObject(scene, 0, 14, 17, scene.world);            // as LoadEnemy does: above the pit
        Enemy spiky = null;
        for (Actor a = scene.world.entities.head; a != null; a = a.next) {
            if (a instanceof Enemy && a.x == 14 * 16 + 8) {
                spiky = (Enemy) a;
            }
        }
        walkUpTo(spiky, 32);
        killInMelee(spiky);
        Pickup drop = spiky.drops[0];
        for (int i = 0; i < 40 && drop.falling != 0; i++) {
            Emu.tick(1);
        }
        assertTrue("fell into the pit: " + drop.x + "," + drop.y, drop.x >= 224 && drop.x < 272 && drop.y > 288);
        assertEquals(0, drop.falling);
        Emu.tick(5);
        assertEquals("a potion on the spikes is no game over", 0, scene.state);
    }

    @Test
    public void f_levelUpPassingTheThreshold() {
        int level = GameState.heroLevel;
        int need = Hero.expToNextLevel();
        assertEquals(100 + 2 * level * level, need);
        GameState.playerExp = need;
        Emu.tick(1);
        assertEquals("equal is not past", level, GameState.heroLevel);
        GameState.playerExp = need + 1;
        Emu.tick(1);
        assertEquals(level + 1, GameState.heroLevel);
        assertEquals(1, GameState.playerExp);
        assertTrue(shown("升到了" + (level + 1) + "级"));
        assertEquals(500 + 50 * (level + 1), hero.hp[1]);
        assertEquals(hero.hp[1], hero.hp[0]);
        assertEquals(100 + 38 * (level + 1), hero.attack);
        assertEquals(50 + 19 * (level + 1), hero.defense);
        dismissPanels();
    }

    @Test
    public void g_heroDeathShowsGameOverAndFireReturnsToTheMenu() {
        MainGame.saveManager.delete(0);                                    // loading 101 saved: die without a save first
        dieOnThisMap();
        Emu.press(Emu.FIRE);
        assertTrue(Emu.game.currentState instanceof MainMenuScreen);
        assertEquals("新游戏 without a save", 2, Emu.game.menuState.state);

        Emu.press(Emu.FIRE);
        Emu.until(GameScene.class, 300);
        SaveManager.save(0);
        assertTrue(GameState.slotHasSave[0]);
        onLevelMap();
        dieOnThisMap();
        Emu.press(Emu.FIRE);
        assertTrue(Emu.game.currentState instanceof MainMenuScreen);
        assertEquals("继续 with a save", 3, Emu.game.menuState.state);
    }

    void dieOnThisMap() {
        hero.hp[0] = 10;
        walkUpTo(enemy(0), 30);
        for (int i = 0; i < 100 && scene.state == 0; i++) {
            Emu.tick(1);
        }
        assertTrue(hero.hp[0] <= 0);
        assertEquals("game over: 英雄请重新来过！", 1, scene.state);
        Emu.tick(5);
        assertEquals(1, scene.state);
    }
}
