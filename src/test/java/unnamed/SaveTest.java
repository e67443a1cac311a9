package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 13: the save game in record store rpg_0. The first start of the program runs in a JVM of
 * its own (main below): a new game, the inn's arrive.sc switches the save mode on, and entering
 * the next maps saves. This class's JVM is the second start, on the same MicroEmulator file record
 * store; its tests run in name order as one story: continue the save, delete it by a new game,
 * then find no save, and a script that loads it changes nothing.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    private static File home;

    /** The values the first start gives its game before it leaves the inn. */
    private static void play() {
        GameState.money = 321;
        GameState.playerExp = 45;
        GameState.heroLevel = 3;
        Hero hero = GameState.playerHero;
        hero.direction = 1;
        hero.frameOffset = 17;
        hero.hp[0] = 400;
        hero.hp[1] = 650;
        hero.energy[0] = 80;
        hero.level = 2;
        hero.experience = 7;
        GameState.strength = 1;
        GameState.vitality = 2;
        GameState.spirit = 3;
        GameState.dexterity = 4;
        GameState.luck = 5;
        GameState.bonus = 6;
        GameState.itemCounts[17] = 9;
        GameState.items[2].onSelected(4);
        SceneLoader.lookupCached("temp").onSelected(12);
    }

    /** The first start: plays until entering 唐家岭 has saved, then the process ends. */
    public static void main(String[] args) {
        boolean saved = false;
        try {
            Emu.bootFileStore(TestLet.class.getName());
            toTitle();
            Emu.press(Emu.FIRE); // 新游戏
            Emu.until(GameScene.class, 300);
            Emu.tick(60);
            for (int i = 0; i < 60 && GameState.playerHero.x < 190; i++) {
                Emu.hold(Emu.RIGHT, 2); // to the innkeeper
            }
            for (int i = 0; i < 60 && !(GameState.mapActive && GameState.missions[0].index == 2); i++) {
                Emu.press(Emu.FIRE); // talk, and on through the dialog and the scene
                Emu.tick(10);
            }
            play();
            for (int i = 0; i < 60 && !(Emu.game.currentState instanceof StageSelectScreen); i++) {
                Emu.hold(Emu.RIGHT, 5); // out of the inn's door: loading the stage select saves
            }
            Emu.press(Emu.RIGHT); // 唐家岭
            Emu.press(Emu.FIRE);
            Emu.tick(30);
            saved = GameState.slotHasSave[0] && "101.map".equals(GameState.currentMap);
            System.out.println("first start: map " + GameState.currentMap + ", save mode " + GameState.saveMode);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            System.exit(saved ? 0 : 1);
        }
    }

    /** A new MainGame through the splash and the sound prompt (no music) to the menu. */
    private static MainMenuScreen toTitle() {
        Emu.start();
        MainMenuScreen title = Emu.game.menuState;
        Emu.tick(30);
        Emu.press(Emu.RSOFT);
        for (int i = 0; i < 300 && title.state != 2; i++) {
            Emu.tick(1);
        }
        assertEquals(2, title.state);
        return title;
    }

    @BeforeClass
    public static void firstStart() throws Exception {
        home = Files.createTempDirectory("rms").toFile();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp",
                System.getProperty("java.class.path"), SaveTest.class.getName()).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(out.toString("UTF-8"), 0, p.exitValue());
        System.setProperty("user.home", home.getPath());
        Emu.bootFileStore(TestLet.class.getName());
    }

    @AfterClass
    public static void removeStore() throws Exception {
        Files.walk(home.toPath()).map(java.nio.file.Path::toFile).sorted((a, b) -> b.getPath().length() - a.getPath().length())
                .forEach(File::delete);
    }

    private static boolean storeExists() {
        String[] stores = RecordStore.listRecordStores();
        return stores != null && Arrays.asList(stores).contains("rpg_0");
    }

    @Test
    public void aContinueAfterARestartRestoresTheSavedGameAndMap() {
        MainMenuScreen title = toTitle();
        assertTrue("the new start sees the save on disk", GameState.slotHasSave[0]);
        Emu.press(Emu.DOWN);
        assertEquals(3, title.state);
        Emu.press(Emu.FIRE); // 继续
        Emu.until(GameScene.class, 300);
        Emu.tick(30);
        assertEquals("101.map", GameState.currentMap);
        assertEquals(101, GameState.currentChapter);
        assertEquals(321, GameState.money);
        assertEquals(45, GameState.playerExp);
        assertEquals(3, GameState.heroLevel);
        Hero hero = GameState.playerHero;
        assertArrayEquals(new int[] {1, 17, 400, 650, 80, 2, 7},
                new int[] {hero.direction, hero.frameOffset, hero.hp[0], hero.hp[1], hero.energy[0], hero.level, hero.experience});
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, new int[] {GameState.strength, GameState.vitality,
                GameState.spirit, GameState.dexterity, GameState.luck, GameState.bonus});
        assertEquals("attack of level 3", 100 + 38 * 3 + 2 + 1, hero.attack);
        assertEquals("defence of level 3", 50 + 19 * 3 + 3, hero.defense);
        assertEquals(9, GameState.itemCounts[17]);
        assertEquals(4, GameState.items[2].level);
        assertEquals("the inn's mission is done", 2, GameState.missions[0].index);
        assertEquals("唐家岭 is open", 1, GameState.levelStates[1][0][1]);
        assertEquals(12, SceneLoader.lookupCached("temp").getValue());
        assertEquals("the save mode is on", 1, GameState.saveMode);
    }

    @Test
    public void bNewGameOverTheSaveAsksThenDeletesIt() {
        MainMenuScreen title = toTitle();
        Emu.press(Emu.FIRE); // 新游戏: 有存档，是否删除？
        assertSame("the game waits for the answer", title, Emu.game.currentState);
        Emu.press(Emu.RSOFT); // 否
        Emu.press(Emu.UP);
        assertEquals("back in the menu", 7, title.state);
        Emu.press(Emu.DOWN);
        Emu.press(Emu.FIRE);
        Emu.press(Emu.LSOFT); // 是
        assertFalse(storeExists());
        assertFalse(GameState.slotHasSave[0]);
        Emu.until(GameScene.class, 300);
        Emu.tick(30);
        assertEquals("401.map", GameState.currentMap);
        assertEquals("a new game's money", 0, GameState.money);
        assertArrayEquals("level 1's attack and defence", new int[] {138, 69},
                new int[] {GameState.playerHero.attack, GameState.playerHero.defense});
        assertEquals("arrive.sc turned the save mode on", 1, GameState.saveMode);
        assertFalse("the new game's own map load, made with the save mode off, does not save", storeExists());
    }

    @Test
    public void cWithoutAStoreTheCheckFindsNoSaveAndContinueSaysSo() {
        GameState.reloadSaveSlots();
        assertFalse(GameState.slotHasSave[0]);
        assertFalse("the check creates no store", storeExists());
        MainMenuScreen title = toTitle();
        Emu.press(Emu.DOWN);
        Emu.press(Emu.FIRE); // 继续
        assertEquals(3, title.state);
        assertEquals("没有存档，请重新开始游戏", GameState.textPanel.lines[0]);
    }

    @Test
    public void dAScriptLoadingTheMissingSaveLeavesTheGameAsItIs() throws Exception {
        Emu.newGame();
        MainGame.saveManager.delete(0); // the save mode b's game left on saved this game's first map
        GameState.money = 5;
        ScriptTest.runToEnd(ScriptTest.start(new ScriptTest.Sc().op(34, ScriptTest.N, 0))); // load slot 0
        assertEquals("401.map", GameState.currentMap);
        assertEquals(5, GameState.money);
    }
}
