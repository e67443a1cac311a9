package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Issue 5: a new game from the title menu runs init.sc into the inn (401), where the hero walks,
 * jumps, throws darts, drinks potions and takes the door to the next map. Each test starts its own
 * new game through MainMenuScreen; GameState stays shared, so each test only relies on what a new
 * game sets.
 */
public class PlayTest {
    private static final int FLOOR = 20 * 16;   // the inn's floor row (feet y)
    private static final int SHELF = 16 * 16;   // the inn's one-way shelf, columns 8-11

    private Hero hero;

    /** New game: title menu, 新游戏, init.sc loads 401 at tile (3,20). */
    @Before
    public void newGame() {
        Emu.start();
        MainGame.saveManager.delete(0);   // a test's map load may have saved: each starts without a save
        MainMenuScreen title = Emu.game.menuState;
        for (int i = 0; i < 400 && title.state != 2; i++) {
            Emu.press(Emu.FIRE);   // past the sound prompt; the logo animation then opens the menu
        }
        assertEquals("the menu stands on 新游戏", 2, title.state);
        Emu.press(Emu.FIRE);
        Emu.until(GameScene.class, 10);
        Emu.tick(2);
        hero = (Hero) Emu.game.playState.getCurrentHero();
    }

    @Test
    public void newGameWalksAndJumpsInTheInn() {
        TileMap world = Emu.game.playState.world;
        assertEquals("401.map", world.mapFile);
        assertEquals(100, MainGame.loadProgress);
        assertEquals(3 * 16, hero.x);
        assertEquals(FLOOR, hero.y);

        Emu.hold(Emu.RIGHT, 5);
        assertEquals(3 * 16 + 5 * 8, hero.x);
        assertEquals(FLOOR, hero.y);

        Emu.press(Emu.UP);
        int top = highestOver(30);
        assertTrue("rose: " + top, top < FLOOR - 48);
        assertEquals("landed on the floor again", FLOOR, hero.y);
    }

    /** Left, 1 and 3 go their own way (the hero's side is Actor.heading), and a second jump climbs higher. */
    @Test
    public void leftAndTheSideJumpsKeepTheirSide() {
        Emu.hold(Emu.RIGHT, 10);
        int x = hero.x;
        Emu.hold(Emu.LEFT, 3);
        assertEquals(x - 3 * 8, hero.x);
        assertEquals(2, hero.heading);

        x = hero.x;
        Emu.press(Emu.K1);
        Emu.tick(30);
        assertTrue("1 jumps up-left", hero.x < x);
        assertEquals(FLOOR, hero.y);
        x = hero.x;
        Emu.press(Emu.K3);
        Emu.tick(30);
        assertTrue("3 jumps up-right", hero.x > x);
        assertEquals(3, hero.heading);

        Emu.press(Emu.UP);
        Emu.tick(3);
        Emu.press(Emu.UP);
        int top = highestOver(40);
        assertTrue("double jump: " + top, top < FLOOR - 100);
        assertEquals(FLOOR, hero.y);
    }

    /** The shelf lets the hero through from below and carries it from above; off its end it falls. */
    @Test
    public void oneWayShelfCarriesTheHeroFromAbove() {
        Emu.hold(Emu.RIGHT, 14);
        assertEquals(160, hero.x);
        Emu.press(Emu.UP);
        Emu.tick(40);
        assertEquals("stands on the shelf", SHELF, hero.y);

        Emu.hold(Emu.RIGHT, 8);
        Emu.tick(20);
        assertEquals("fell back to the floor", FLOOR, hero.y);
    }

    /** 7/9 at full HP/气 only show the refusal; a dart spends a dart and 气, and then 9 drinks. */
    @Test
    public void potionsAreRefusedWhenFullAndDrunkOtherwise() {
        int hpPotions = GameState.itemCounts[17];
        int mpPotions = GameState.itemCounts[18];
        assertTrue(hpPotions > 0 && mpPotions > 0);
        assertEquals(hero.hp[1], hero.hp[0]);
        assertEquals(hero.energy[1], hero.energy[0]);

        Emu.press(Emu.K7);
        Emu.press(Emu.K9);
        assertTrue(shown("血已经满了"));
        assertTrue(shown("气已经满了"));
        assertEquals(hpPotions, GameState.itemCounts[17]);
        assertEquals(mpPotions, GameState.itemCounts[18]);
        assertEquals(hero.hp[1], hero.hp[0]);

        assertEquals("a new game starts in shooting mode", 1, hero.direction);
        int darts = GameState.itemCounts[10];
        Emu.press(Emu.FIRE);
        Emu.tick(20);
        assertEquals(darts - 1, GameState.itemCounts[10]);
        assertEquals(hero.energy[1] - 1, hero.energy[0]);

        Emu.press(Emu.K9);
        assertEquals(mpPotions - 1, GameState.itemCounts[18]);
        assertTrue(hero.energy[0] >= hero.energy[1]);
    }

    /** The inn's door (column 27) loads 999 with the hero at its tile (3,12), over the floor below it. */
    @Test
    public void warpLoadsTheOtherMapAtItsTile() {
        TileMap world = Emu.game.playState.world;
        for (int i = 0; i < 60 && world.mapFile.equals("401.map"); i++) {
            Emu.hold(Emu.RIGHT, 1);
            if (world.mapFile.equals("401.map")) {
                assertEquals("the camera follows within the map", Math.max(0, Math.min(hero.x - 160, world.pixelWidth - 320)), world.viewX);
            }
        }
        assertEquals("999.map", world.mapFile);
        assertTrue(Emu.game.currentState instanceof StageSelectScreen);
        assertEquals(3 * 16, hero.x);
        assertTrue(hero.y >= 12 * 16 && hero.y <= 13 * 16);
    }

    /** GameCanvas.hideNotify stops the game and shows the prompt; the next key only resumes. */
    @Test
    public void hiddenCanvasPausesUntilTheNextKey() {
        GameCanvas canvas = new GameCanvas();
        canvas.setHandler(Emu.game);
        Emu.game.pressKey(Emu.RIGHT);
        Emu.tick(2);
        int x = hero.x;

        canvas.hideNotify();
        Emu.tick(10);
        assertEquals("paused", x, hero.x);
        Image frame = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        canvas.paint(frame.getGraphics());
        assertTrue("only the prompt on black", lit(frame) < 2000);

        canvas.keyPressed(Emu.FIRE);
        assertFalse("the resuming key is not passed on", GameState.isActionPressed());
        canvas.keyReleased(Emu.FIRE);
        Emu.tick(2);
        assertTrue("runs again", hero.x > x);
        canvas.paint(frame.getGraphics());
        assertTrue("the game is drawn again", lit(frame) > 20000);
        Emu.game.releaseKey(Emu.RIGHT);
    }

    private static boolean shown(String text) {
        if (GameState.textPanel != null && text.equals(GameState.textPanel.lines[0])) {
            return true;
        }
        for (int i = 0; i < GameState.pendingMessages.size(); i++) {
            if (text.equals(((TextPanel) GameState.pendingMessages.elementAt(i)).lines[0])) {
                return true;
            }
        }
        return false;
    }

    private static int lit(Image image) {
        int[] px = new int[image.getWidth() * image.getHeight()];
        image.getRGB(px, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xFFFFFF) != 0) {
                n++;
            }
        }
        return n;
    }

    /** 8 at 气 100 spends the 气 and launches the special move (skill 6), keeping the mode. */
    @Test
    public void specialMoveAtFullEnergyLaunches() {
        assertEquals(100, hero.energy[0]);
        int mode = hero.direction;
        Emu.press(Emu.K8);
        boolean launched = false;
        for (int i = 0; i < 40 && !launched; i++) {
            Emu.tick(1);
            for (int j = 0; hero.activeEffects[6] != null && j < hero.activeEffects[6].length; j++) {
                launched |= hero.activeEffects[6][j][0] != 0;
            }
        }
        assertTrue("the special's projectile flies", launched);
        assertEquals(0, hero.energy[0]);
        assertEquals(mode, hero.direction);
    }

    /** A sprite in the map's middle layer (where script op 38 and a scene's layer 1 put theirs) shows over the tiles, as the hero does. */
    @Test
    public void middleLayerSpriteAndTheHeroAreDrawnOverTheTiles() {
        TileMap world = Emu.game.playState.world;
        AnimEffect traveller = new AnimEffect("npc2", 0, -1);
        traveller.setPosition(260, FLOOR);
        world.addSprite(traveller, 1);
        Emu.tick(1);
        int[] coat = new int[1];
        Emu.screen.getRGB(coat, 0, 1, 260 - world.viewX, FLOOR - world.viewY - 12, 1, 1);
        assertEquals("npc2's coat", 0x507050, coat[0] & 0xFFFFFF);
        Emu.screen.getRGB(coat, 0, 1, hero.x - world.viewX, hero.y - world.viewY - 12, 1, 1);
        assertEquals("the hero's coat", 0x2850A0, coat[0] & 0xFFFFFF);
    }

    /** SetCharLoc (8) sends the innkeeper (x 200) to tile x 64's centre, 128 px off: not a whole number of 10 px steps. */
    @Test
    public void scriptedMoveStopsOnItsTarget() throws java.io.IOException {
        Actor keeper = Emu.game.playState.world.entities.findById(1);
        assertEquals(200, keeper.x);
        ScriptTest.runToEnd(ScriptTest.start(new ScriptTest.Sc().op(8, ScriptTest.N, 1, 64, FLOOR - 8)));
        Emu.tick(20);
        assertEquals(72, keeper.x);
        assertEquals("stopped", 0, keeper.dx);
    }

    /** The hero's highest point (least y) over the next frames. */
    private int highestOver(int frames) {
        int top = hero.y;
        for (int i = 0; i < frames; i++) {
            Emu.tick(1);
            top = Math.min(top, hero.y);
        }
        return top;
    }

    /** A key let go while paused (held from before the pause) leaves the prompt; a press resumes. */
    @Test
    public void releaseWhilePausedKeepsThePromptUntilAPress() {
        GameCanvas canvas = new GameCanvas();
        canvas.setHandler(Emu.game);
        canvas.keyPressed(Emu.RIGHT);
        canvas.hideNotify();
        canvas.keyReleased(Emu.RIGHT);
        Image frame = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        canvas.paint(frame.getGraphics());
        assertTrue("still the prompt", lit(frame) < 2000);
        canvas.keyPressed(Emu.FIRE);
        canvas.keyReleased(Emu.FIRE);
        int x = hero.x;
        Emu.tick(5);
        assertEquals("the right key was let go", x, hero.x);
        canvas.keyPressed(Emu.RIGHT);
        Emu.tick(5);
        canvas.keyReleased(Emu.RIGHT);
        assertTrue("runs again", hero.x > x);
    }
}
