package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 11: the star key shows the current mission (GameScene -> MissionScreen). */
public class MissionTest {
    /** MissionGuild.bin entry 0: the text of the mission that arrive.sc puts (tools/ResourceGen). */
    static final String MISSION_0 = "到客栈里找掌柜谈谈：走到掌柜身旁，面向他按5键。";

    @BeforeClass
    public static void newGame() {
        Emu.newGame(); // 新游戏: init.sc opens the inn, whose arrive.sc puts mission 0
    }

    /** The first hitbox of ui_mission's frame 0, in screen coordinates. */
    private static Box textArea() {
        Box b = new Sprite("/ui_mission").getFrame(0).getHitboxes()[0];
        Box r = new Box();
        r.x = GameState.screenWidth / 2 + b.x;
        r.y = GameState.screenHeight / 2 + b.y;
        r.width = b.width;
        r.height = b.height;
        return r;
    }

    /** Counts black (text) pixels inside the text area of the screen as the current screen paints it. */
    private static int inkInTextArea() {
        Image shot = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        Emu.game.currentState.paint(shot.getGraphics());
        Box a = textArea();
        int[] px = new int[a.width * a.height];
        shot.getRGB(px, 0, a.width, a.x, a.y, a.width, a.height);
        int ink = 0;
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xFFFFFF) == 0) {
                ink++;
            }
        }
        return ink;
    }

    @Test
    public void starShowsTheMissionPutByTheScript() {
        assertEquals("PutMission in arrive.sc made mission 0 current", 0, GameState.currentMission);
        Emu.press(Emu.STAR);
        assertTrue(Emu.game.currentState instanceof MissionScreen);

        StringBuffer text = new StringBuffer();
        for (int i = 0; i < Utils.lineCount; i++) {
            text.append(Utils.lines[i]);
            assertTrue("line " + i + " fits the text area",
                    GameState.smallFont.stringWidth(Utils.lines[i]) <= textArea().width);
        }
        assertEquals(MISSION_0, text.toString());
        assertEquals("a full line: the area's width - 15 at a Chinese character and 2 px each",
                (textArea().width - 15) / (GameState.chineseCharWidth + 2), Utils.lines[0].length());
        assertTrue("wrapped", Utils.lineCount > 1);
        assertTrue("the text is drawn", inkInTextArea() > 0);

        Emu.press(Emu.STAR);
        assertTrue("the star key returns to play", Emu.game.currentState instanceof GameScene);
        Emu.press(Emu.STAR);
        Emu.press(Emu.RSOFT);
        assertTrue("so does the right soft key", Emu.game.currentState instanceof GameScene);
    }

    @Test
    public void withNoMissionTheScreenShowsThePanelWithoutText() {
        int taken = GameState.currentMission;
        GameState.currentMission = -1; // no mission taken, as when the game starts
        boolean shown;
        int ink;
        try {
            Emu.press(Emu.STAR);
            shown = Emu.game.currentState instanceof MissionScreen;
            Emu.tick(5);
            ink = inkInTextArea();
            Emu.press(Emu.STAR);
        } finally {
            GameState.currentMission = taken;
        }
        assertTrue(shown);
        assertEquals("no text", 0, ink);
        assertTrue(Emu.game.currentState instanceof GameScene);
    }
}
