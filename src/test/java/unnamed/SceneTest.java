package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Issue 8: a script's Trailer (op 51) plays a .scene through SceneLoader.loadScene and SceneScreen.
 * Shipped scenes (tools/ResourceGen.java): arrival.scene (80 frames on the inn map 401, played by
 * keeper.sc) and dream.scene (20 frames on a map of its own, 999).
 */
public class SceneTest {
    static final int COAT = 0x507050;   // the traveller's coat in npc2.bin (ResourceGen)
    static Image screen;

    /** Every test starts in play on the inn map with no dialog open, drawing into a fresh screen. */
    @Before
    public void inTheInn() {
        if (Emu.game == null) {
            Emu.start();
            for (int i = 0; i < 600 && Emu.game.menuState.state != 2; i++) {
                Emu.press(Emu.RSOFT);                      // no sound, to the title menu
            }
            Emu.press(Emu.FIRE);                           // 新游戏: init.sc opens the inn
            Emu.until(GameScene.class, 300);
            Emu.tick(30);
        }
        screen = Emu.screen = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        for (int i = 0; i < 300 && (Emu.game.currentState == Emu.game.transition || GameState.textBoxOpen); i++) {
            Emu.press(Emu.FIRE);                           // a scene a failed test left playing
        }
        assertSame(Emu.game.playState, Emu.game.currentState);
        assertEquals("401.map", Emu.game.playState.world.mapFile);
    }

    @Test
    public void innkeeperTrailerPlaysActorsDialogAndFlashThenPlayGoesOn() {
        TileMap inn = Emu.game.playState.world;
        Actor hero = Emu.game.playState.getCurrentHero();
        Emu.game.pressKey(Emu.RIGHT);
        for (int i = 0; i < 200 && hero.x < 170; i++) Emu.tick(1);
        Emu.game.releaseKey(Emu.RIGHT);
        Emu.tick(5);
        Emu.press(Emu.FIRE);                               // talk: keeper.sc, two lines, then Trailer
        for (int i = 0; i < 100 && Emu.game.currentState != Emu.game.transition; i++) {
            if (GameState.textBoxOpen) Emu.press(Emu.FIRE); else Emu.tick(1);
        }
        SceneScreen scene = Emu.game.transition;
        assertSame(scene, Emu.game.currentState);
        assertSame("the scene on the current map reuses it", inn, scene.sequencer);
        PathAnimation traveller = scene.extraSprites[0];
        assertTrue(Arrays.asList(inn.foreSprites).contains(traveller));

        // frame 20: halfway along the walk 456 -> 260 (keyframes at 0 and 40), drawn where it stands
        while (scene.frame < 20) {
            assertFalse("the script waits for the scene", GameState.textBoxOpen);
            Emu.tick(1);
        }
        assertEquals(358, traveller.x);
        assertEquals(COAT, rgb(358 - inn.viewX, 320 - inn.viewY - 12));
        Emu.tick(1);                                       // the frame-20 StateRecord: flash and shake
        assertEquals(0xFFFFFF, rgb(160, 120));
        assertTrue(MainGame.swayFrames > 0);

        // frame 45: the traveller's line with role 2's portrait; the scene holds while it shows
        while (!GameState.textBoxOpen) Emu.tick(1);
        assertEquals(46, scene.frame);
        assertTrue(GameState.dialogLines[0].startsWith("旅人"));
        assertEquals("/face2.bin", MainGame.actor.data.path);
        Emu.tick(3);
        assertEquals(46, scene.frame);

        playToEnd(scene);
        assertSame(Emu.game.playState, Emu.game.currentState);
        assertFalse(Arrays.asList(inn.foreSprites).contains(traveller));
        for (int i = 0; i < 10 && !GameState.textBoxOpen; i++) Emu.tick(1);
        assertTrue("keeper.sc goes on after the scene", GameState.dialogLines[0].indexOf("方才那位客人说") >= 0);
        while (GameState.textBoxOpen || GameState.menuOpen) Emu.press(Emu.FIRE);
        Emu.tick(5);
    }

    @Test
    public void sectionOfTheFrameSetsTheCamera() {
        SceneScreen scene = SceneLoader.loadScene(Emu.game, "arrival");
        TileMap inn = scene.sequencer;
        stepTo(scene, 39);                                 // LinearTrack, frames 0-39: at its end 220,290
        assertEquals(220 - 160, inn.viewX);
        assertEquals(290 - 120, inn.viewY);
        stepTo(scene, 40);                                 // TileLink, frames 40-80: the traveller
        assertEquals(260 - 160, inn.viewX);
        assertEquals(416 - 240, inn.viewY);                // 320 - 120, held inside the map
        playToEnd(scene);
    }

    @Test
    public void linearTrackMovesFromItsStartPointTowardItsEnd() {
        SceneScreen scene = SceneLoader.loadScene(Emu.game, "arrival");
        HotSpot pan = scene.chapter.sections[0];           // frames 0-39, 320,290 -> 220,290
        assertTrue(pan instanceof LinearTrack);
        assertEquals("320,290", xy(pan.locate(0)));
        assertEquals("269,290", xy(pan.locate(20)));
        assertEquals("220,290", xy(pan.locate(39)));       // 39 steps: the last frame reaches the end
        playToEnd(scene);
    }

    @Test
    public void sceneOnAnotherMapLoadsItAndReleasesItAfter() {
        TileMap inn = Emu.game.playState.world;
        SceneScreen scene = SceneLoader.loadScene(Emu.game, "dream");
        TileMap own = scene.sequencer;
        assertNotSame(inn, own);
        assertEquals("999.map", own.mapFile);
        assertTrue(Arrays.asList(own.backSprites).contains(scene.extraSprites[0]));
        assertSame(inn, Emu.game.playState.world);
        stepTo(scene, 10);
        assertEquals("window 80% high", 0, rgb(160, 10));
        assertEquals(0, rgb(160, 230));
        assertTrue(rgb(160, 120) != 0);

        playToEnd(scene);
        assertSame(Emu.game.playState, Emu.game.currentState);
        assertNull(scene.sequencer);
        assertNull("the scene's map is released", own.backSprites);
        assertEquals("401.map", Emu.game.playState.world.mapFile);
        Emu.tick(1);
        assertTrue("the inn is drawn again", rgb(160, 200) != 0);
    }

    /** A TextCommand with sprite -1 (no portrait) still shows its line; a missing scene file does not play. */
    @Test
    public void lineWithoutSpriteShowsItsTextAndAMissingSceneDoesNotPlay() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeShort(5);                                 // 5 frames, no map, no actors
        out.writeUTF("");
        out.writeByte(0);
        out.writeByte(1);                                  // one effect: type 0 at frame 1, sprite -1
        out.writeByte(0);
        out.writeShort(1);
        out.writeByte(-1);
        out.writeByte(0);
        out.writeUTF("远处传来一声长啸。");
        out.writeByte(0);                                  // no sections
        File dir = new File(SceneTest.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        try (FileOutputStream f = new FileOutputStream(new File(dir, "no_sprite.scene"))) {
            f.write(buf.toByteArray());
        }
        SceneScreen scene = SceneLoader.loadScene(Emu.game, "no_sprite");
        for (int i = 0; i < 10 && !GameState.textBoxOpen; i++) Emu.tick(1);
        assertEquals("远处传来一声长啸。", String.join("", GameState.dialogLines));
        stepTo(scene, 5);
        Emu.tick(1);
        assertSame(Emu.game.playState, Emu.game.currentState);

        assertSame(scene, SceneLoader.loadScene(Emu.game, "no_such_scene"));
        assertFalse(scene.playing);
        assertSame(Emu.game.playState, Emu.game.currentState);
    }

    static void stepTo(SceneScreen scene, int frame) {
        for (int i = 0; i < 200 && scene.frame < frame; i++) {
            if (GameState.textBoxOpen) Emu.press(Emu.FIRE); else Emu.tick(1);
        }
        assertEquals(frame, scene.frame);
    }

    /** Steps to the scene's end, closing its dialog lines; no other line may show meanwhile. */
    static void playToEnd(SceneScreen scene) {
        for (int i = 0; i < 300 && Emu.game.currentState == scene; i++) {
            if (GameState.textBoxOpen) {
                assertTrue(GameState.dialogLines[0].startsWith("旅人") || GameState.dialogLines[0].startsWith("掌柜：好嘞"));
                Emu.press(Emu.FIRE);
            } else {
                Emu.tick(1);
            }
        }
        assertFalse(scene.playing);
    }

    static int rgb(int x, int y) {
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    static String xy(Point p) {
        return p.x + "," + p.y;
    }
}
