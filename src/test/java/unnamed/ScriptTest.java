/*
 * Drives the game through an emulator to check the script interpreter and NPC triggers end to end.
 * Sc builds a binary .sc file line by line and resolves jump labels to line indices only when save
 * writes the file beside the test classes. start loads that file through MapLoader and registers
 * it so the game loop runs it. Before each test, newGameInTheInn resets the GameState and
 * MapLoader statics left by the previous test and walks the title menu into a new game. Tests then
 * feed key presses and ticks and read results back through flag, text and mission, and runToEnd
 * gives a script 100 ticks to finish.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Issue 7: scripts and NPCs. Every test starts a new game from the title menu (init.sc opens the
 * inn, map 401, with the innkeeper, role 1, at x 200) and runs scripts through MapLoader.
 */
public class ScriptTest {
    /**
     * Incremented by each Sc.save, so every script saved in a run gets its own script_test_N file.
     */
    private static int scriptCount;

    /** A .sc file as MapLoader.loadScript reads it; jumps name a label. */
    static final class Sc {
        /**
         * One entry per script line: the opcode, its string operands and its int operands, where
         * an int operand may still be a label name waiting to be resolved.
         */
        final List<Object[]> lines = new ArrayList<>();
        /**
         * Maps a label name to the index of the line that follows it, so a jump operand can name
         * the label instead of a number.
         */
        final Map<String, Integer> labels = new HashMap<>();

        /**
         * Appends a line and returns this so calls chain; a String among the ints is kept as a
         * label reference until save turns it into a line index.
         */
        Sc op(int code, String[] s, Object... ints) {
            lines.add(new Object[] {code, s, ints});
            return this;
        }

        Sc label(String name) {
            // Stores the current line count, so the label points at whichever line is added next;
            // a label may be set after the jumps that use it, because save resolves them all at
            // the end.
            labels.put(name, lines.size());
            return this;
        }

        /**
         * Opcode 0 with the name as its only string and the value as its only int; the tests read
         * the value back by name through flag.
         */
        Sc def(String name, int v) {
            return op(0, s(name), v);
        }

        /** Writes the file into the test class path and returns the name loadScript takes. */
        String save() throws IOException {
            op(25, N);                                     // the loader never runs the last line
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            // Layout: a line count, then for each line the opcode, an optional string count, an
            // optional int count, the strings in DataOutputStream's modified UTF-8 and the ints as
            // 4-byte big-endian values.
            out.writeShort(lines.size());
            for (Object[] l : lines) {
                int code = (Integer) l[0];
                String[] strings = (String[]) l[1];
                Object[] ints = (Object[]) l[2];
                out.writeShort(code);
                // A count is written only for codes whose table entry is -1; for any other code no
                // count is stored, so a line must carry exactly as many strings and ints as the
                // loader expects for that code.
                if (ScriptCommands.stackEffects[code] == -1) out.writeInt(strings.length);
                if (ScriptCommands.argCounts[code] == -1) out.writeInt(ints.length);
                for (String v : strings) out.writeUTF(v);
                // A label name becomes the index of its target line; for example, the jump to "t0"
                // writes the index of the def("r0", 2) line. Every label a jump names must be set
                // before save is called.
                for (Object v : ints) out.writeInt(v instanceof String ? labels.get(v) : (Integer) v);
            }
            out.writeShort(0);                             // labels, globals, locals
            out.writeShort(0);
            out.writeShort(0);
            // The returned name has a leading slash and no .sc extension;
            // loadEventTriggersFireByType strips the slash off before handing the name to
            // LoadEvent.
            String name = "script_test_" + (++scriptCount);
            File dir = new File(ScriptTest.class.getProtectionDomain().getCodeSource().getLocation().getPath());
            try (FileOutputStream f = new FileOutputStream(new File(dir, name + ".sc"))) {
                f.write(buf.toByteArray());
            }
            return "/" + name;
        }
    }

    /**
     * Empty string operand list for lines that take no strings.
     */
    static final String[] N = {};

    /**
     * Varargs shorthand so string operands can be written inline.
     */
    static String[] s(String... v) {
        return v;
    }

    /**
     * Set afresh for every test by newGameInTheInn; keeper is the entity with id 1.
     */
    private GameScene scene;
    private Actor hero;
    private Actor keeper;

    @Before
    public void newGameInTheInn() {
        Emu.start();
        // what the previous test left open in the statics (a fresh JVM starts with all of it off)
        MapLoader.clearScripts();
        GameState.textBoxOpen = GameState.menuOpen = GameState.creditsOpen = GameState.choiceOpen = false;
        GameState.scanWaiting = GameState.transitionActive = false;
        GameState.focusMoveX = GameState.focusMoveY = 0;
        GameState.pendingMessages.removeAllElements();
        if (GameState.slotHasSave[0]) MainGame.saveManager.delete(0);   // 新游戏 starts at once
        MainMenuScreen title = (MainMenuScreen) Emu.game.currentState;
        Emu.tick(40);
        Emu.press(Emu.RSOFT);                              // sound prompt: off
        // Ticks for up to 400 frames until the title's state is 2, the new-game entry; the bound
        // keeps a stuck title from hanging the test.
        for (int i = 0; i < 400 && title.state != 2; i++) Emu.tick(1);
        Emu.press(Emu.FIRE);                               // 新游戏
        if (Emu.game.currentState == title) Emu.press(Emu.FIRE);   // the first closed a message
        // Waits up to 200 ticks for the play screen, then lets 20 more pass before the hero and
        // the keeper are looked up.
        Emu.until(GameScene.class, 200);
        Emu.tick(20);
        scene = Emu.game.playState;
        hero = scene.getCurrentHero();
        keeper = scene.world.entities.findById(1);
    }

    /** Loads the file through MapLoader as a trigger does (paused: lines chain within a tick), registers it. */
    static ScriptContext start(Sc sc) throws IOException {
        ScriptContext ctx = MapLoader.loadScript(sc.save(), Emu.game.playState.getCurrentHero(), true);
        MapLoader.register(ctx);
        return ctx;
    }

    static void runToEnd(ScriptContext ctx) {
        // Allows at most 100 ticks, so a script that is still live after that fails the assertion
        // instead of hanging the run.
        for (int i = 0; i < 100 && ctx.live; i++) Emu.tick(1);
        assertFalse("script ended", ctx.live);
    }

    /**
     * Reads a named value from SceneLoader's cache; values set by def, by const lines and by a
     * choice list's cursor all come back through it.
     */
    static int flag(String name) {
        return SceneLoader.lookupCached(name).getValue();
    }

    /**
     * Joins the wrapped dialog lines, so the text is compared without its line breaks.
     */
    static String text() {
        return String.join("", GameState.dialogLines);
    }

    static int mission(int id) {
        return GameState.missions[id].index;
    }

    @Test
    public void innkeeperTalkShowsDialogChoiceListAndGivesTheMission() {
        assertEquals("401.map", scene.world.mapFile);
        assertEquals("arrive.sc put mission 0", 1, mission(0));
        Emu.game.pressKey(Emu.RIGHT);
        // Walks right until hero.x reaches 176, which is 24 px short of the keeper at 200 and
        // inside the 32-pixel talk range.
        for (int i = 0; i < 200 && hero.x < 176; i++) Emu.tick(1);
        Emu.game.releaseKey(Emu.RIGHT);
        Emu.tick(5);
        Emu.press(Emu.FIRE);

        assertTrue("text box open", GameState.textBoxOpen);
        assertEquals("掌柜：客官初来乍到吧？这里是悦来客栈。", text());
        assertNotNull("speaker portrait", MainGame.actor);
        assertEquals("the keeper turns to the hero", 2, keeper.heading);
        // Right after the box opens, fewer characters are typed than the line holds, so the first
        // fire press only completes the line.
        assertTrue("typewriter", MainGame.typedChars < text().length());
        Emu.press(Emu.FIRE);                               // completes the line
        assertTrue(GameState.textBoxOpen);
        Emu.press(Emu.FIRE);                               // closes it
        assertEquals("少侠：在下初到此地，正想打听些消息。", text());
        Emu.press(Emu.RSOFT);                              // right soft skips
        // Presses fire up to 400 times to run through the cut scene, stopping as soon as the
        // choice list opens.
        for (int i = 0; i < 400 && !GameState.menuOpen; i++) Emu.press(Emu.FIRE);   // cut scene, last line

        assertTrue("choice list open", GameState.menuOpen);
        assertEquals(2, mission(0));
        assertArrayEquals(s("打听消息", "接受委托", "告辞"), GameState.menuOptions);
        Emu.press(Emu.DOWN);
        // Moving the cursor writes its index into choice at once, before fire confirms it.
        assertEquals(1, flag("choice"));
        Emu.press(Emu.FIRE);
        assertEquals("掌柜：请少侠去唐家岭除掉山贼头目！", text());
        Emu.press(Emu.FIRE);
        Emu.press(Emu.FIRE);
        Emu.tick(2);
        assertEquals("mission taken", 1, mission(1));
        assertEquals(1, GameState.currentMission);
        assertEquals("task mark", 2, keeper.effectId);
        assertEquals("接受任务：讨伐山贼头目", String.join("", GameState.textPanel.lines));
    }

    /** Each row: op, name, value; the row's flag ends 2 when the jump is taken, 1 when not. */
    @Test
    public void conditionalJumpsTakenAndNotTaken() throws IOException {
        // Expected values after the script's own ExtendCmd lines add 3 of item 17 and 30 coins.
        int potions = GameState.itemCounts[17] + 3;
        int money = GameState.money + 30;
        Object[][] rows = {
            {1, "a", 5, false}, {1, "a", 4, true},        // JME jumps unless equal
            {2, "a", 5, true}, {2, "a", 6, true}, {2, "a", 4, false},   // JMB: value <= int
            {3, "a", 5, true}, {3, "a", 4, true}, {3, "a", 6, false},   // JMS: value >= int
            {73, "a", 5, true}, {73, "a", 4, false},      // JMNE: equal
            {76, "a", 6, true}, {76, "a", 5, false},      // JMNS: value < int
            {77, "a", 4, true}, {77, "a", 5, false},      // JMNB: value > int
            {73, "旧地图", 2, true}, {1, "旧地图", 2, false},           // item slot count
            {73, "拜见掌柜", 1, true}, {76, "拜见掌柜", 1, false},      // mission state
            {73, "补血药", potions, true}, {77, "money", money - 1, true}, {77, "money", money, false},  // routed to game state
            {73, "nothing", 0, true}, {1, "nothing", 0, true},          // unknown names always jump
        };
        // Before the rows run, a is 5, the 旧地图 count is 2, and the potions and coins have been
        // added; the rows test against these values.
        Sc sc = new Sc().def("a", 5).op(4, s("旧地图", "2")).op(71, N, 5, 17, 3).op(71, N, 4, 30);
        for (int i = 0; i < rows.length; i++) {
            // Each row becomes: the jump to t_i; r_i = 1; op 14 to n_i; t_i: r_i = 2; n_i. A taken
            // jump skips the first def, so r_i ends at 2, while a fall-through sets 1 and then
            // jumps past the second def. Row 0, op 1 comparing a (5) against 5, does not jump, so
            // r0 is 1.
            sc.op((Integer) rows[i][0], s((String) rows[i][1]), rows[i][2], "t" + i)
              .def("r" + i, 1).op(14, N, "n" + i).label("t" + i).def("r" + i, 2).label("n" + i);
        }
        runToEnd(start(sc));
        for (int i = 0; i < rows.length; i++) {
            // The message names the row's op, name and value, so a failure shows which case broke.
            assertEquals("row " + i + " " + rows[i][0] + " " + rows[i][1] + " " + rows[i][2], (Boolean) rows[i][3] ? 2 : 1, flag("r" + i));
        }
    }

    @Test
    public void constEvaluatesPostfixIntoTheFirstName() throws IOException {
        runToEnd(start(new Sc().def("x", 5).def("y", 0).def("d", 0).def("q", 9)
            .op(4, s("y", "x", "3", "+", "2", "*"))       // (5 + 3) * 2
            .op(4, s("d", "3", "x", "-"))                 // 3 - 5
            .op(4, s("q", "q", "2", "/", "x", "-"))       // 9 / 2 - 5
            .op(4, s("旧地图", "x", "1", "-"))));           // into an item slot's count
        assertEquals(16, flag("y"));
        assertEquals(-2, flag("d"));
        // 9 / 2 is integer division giving 4, so q is 4 - 5 = -1; the last line leaves the 旧地图
        // count at 5 - 1 = 4, read back as the sprite's level.
        assertEquals(-1, flag("q"));
        assertEquals(4, SceneLoader.findSprite("旧地图").level);
    }

    /** The caller pushes the return line, then the argument; f pops it into a local and returns. */
    @Test
    public void pushPopAndReturnAcrossIntoMethod() throws IOException {
        // The numbers in the comments are line indices, with the four defs at 0 to 3; the pushed
        // "9" and "14" are return lines. In f, op 62 pops the argument into a, r becomes 2 * a,
        // and op 63 returns to the pushed line.
        ScriptContext ctx = start(new Sc().def("x", 5).def("r", 0).def("r1", 0).def("r2", 0)
            .op(60, s("a"), 1)                                                    // 4: caller's local a = 1
            .op(61, s("9")).op(61, s("7")).op(66, N).op(14, N, "f")               // 5-8: f(7), back at 9
            .op(4, s("r1", "r", "a", "+"))                                        // 9
            .op(61, s("14")).op(61, s("x")).op(66, N).op(14, N, "f")              // 10-13: f(x), back at 14
            .op(4, s("r2", "r", "a", "+")).op(14, N, "end")                       // 14-15
            .label("f").op(62, s("a")).op(4, s("r", "a", "2", "*")).op(63, N)     // r = 2 * argument
            .label("end").def("after", 1).op(63, N).def("after", 2));
        runToEnd(ctx);
        assertEquals(15, flag("r1"));
        assertEquals(11, flag("r2"));
        // Op 60 set a to 1 in the caller's frame; the callee's a of 7 or 5 no longer shows once
        // the call has returned.
        assertEquals("the caller's frame is back", 1, ctx.findVariable("a").getValue());
        // The op 63 after def("after", 1) finds no return line, so the script stops before
        // def("after", 2) can run.
        assertEquals("Return with an empty stack ends the script", 1, flag("after"));
    }

    @Test
    public void nameReferencesAndColourLettersInText() throws IOException {
        // Speaker 1 adds the keeper's name in front; [gold] and [补血药] are replaced by 42 and the
        // potion count, and the letter R starts a colour run without showing in the text. Only one
        // tick runs, so the box is still open when it is read.
        start(new Sc().def("gold", 42).op(71, N, 5, 17, 3).op(9, s("你有[gold]两银子，R[补血药]瓶药"), 1, 0));
        Emu.tick(1);
        assertEquals("掌柜：你有42两银子，" + GameState.itemCounts[17] + "瓶药", text());
        // The second threshold counts characters of the final text: 掌柜： is 3, 你有 is 2, 42 is 2,
        // 两银子 is 3 and ， is 1, so the run that R starts begins at 11.
        assertArrayEquals(new int[] {0, 11}, GameState.dialogThresholds);
        assertArrayEquals(new int[] {ColorTable.colors[0], ColorTable.colors[3]}, GameState.dialogColors);
    }

    @Test
    public void talkTriggerFiresOnlyFacingTheNpcWithin32Pixels() throws IOException {
        // SetPos on role 0 puts the hero at x 160, 40 px from the keeper at 200 and outside the
        // 32-pixel range.
        runToEnd(start(new Sc().op(5, N, 0, 160, 320)));  // SetPos: the hero 40 px left of the keeper
        Emu.tick(2);
        assertEquals(3, hero.heading);
        Emu.press(Emu.FIRE);
        Emu.tick(2);
        assertFalse("too far", GameState.textBoxOpen);
        Emu.press(Emu.LEFT);                               // turns away
        // The LEFT press has already turned the hero to heading 2, so at 24 px only the facing
        // keeps the talk from firing.
        runToEnd(start(new Sc().op(5, N, 0, 176, 320)));  // 24 px
        Emu.tick(2);
        assertEquals(2, hero.heading);
        Emu.press(Emu.FIRE);
        Emu.tick(2);
        assertFalse("facing away", GameState.textBoxOpen);
        Emu.press(Emu.RIGHT);
        Emu.tick(2);
        assertEquals(3, hero.heading);
        // Checks that the RIGHT press turned the hero without moving it out of range before fire
        // is pressed.
        assertTrue(keeper.x - hero.x < 32);
        Emu.press(Emu.FIRE);
        assertTrue("talk", GameState.textBoxOpen);
        assertEquals("掌柜：客官初来乍到吧？这里是悦来客栈。", text());
    }

    /** LoadEvent ints: type, x, y, w, h, sticky, owner, paused; the string names the script. */
    @Test
    public void loadEventTriggersFireByType() throws IOException {
        // Each trigger script adds one to its own counter.
        String count0 = new Sc().op(4, s("e0", "e0", "1", "+")).save().substring(1);
        String count1 = new Sc().op(4, s("e1", "e1", "1", "+")).save().substring(1);
        String count3 = new Sc().op(4, s("e3", "e3", "1", "+")).save().substring(1);
        String count4 = new Sc().op(4, s("e4", "e4", "1", "+")).save().substring(1);
        // Type 3's position 288, 320 is tile (18, 20) at 16 px per tile; the at-once trigger of
        // type 1 is registered last and still fires within two ticks.
        runToEnd(start(new Sc().def("e0", 0).def("e1", 0).def("e3", 0).def("e4", 0)
            .op(24, s(count4), 4, 80, 288, 32, 48, 0, 0, 1)     // area, once
            .op(24, s(count0), 0, 112, 288, 48, 48, 0, 0, 1)    // area, on every cell entered
            .op(24, s(count3), 3, 288, 320, 16, 16, 0, 0, 1)    // spot at tile (18, 20): fire next to it
            .op(24, s(count1), 1, 0, 0, 0, 0, 0, 0, 1)));       // at once
        Emu.tick(2);
        assertEquals(1, flag("e1"));
        Emu.game.pressKey(Emu.RIGHT);
        // Stops at x 272, one tile left of the type 3 spot at 288, so fire is pressed next to it
        // rather than on it.
        for (int i = 0; i < 300 && hero.x < 272; i++) Emu.tick(1);
        Emu.game.releaseKey(Emu.RIGHT);
        Emu.tick(5);
        // The type 0 count after the first crossing, kept to show that it grows again on the way
        // back.
        int e0 = flag("e0");
        assertEquals(1, flag("e4"));
        assertTrue(e0 > 0);
        assertEquals(0, flag("e3"));
        Emu.press(Emu.FIRE);
        Emu.tick(2);
        assertEquals(1, flag("e3"));
        Emu.game.pressKey(Emu.LEFT);
        // Walking back left to x 64 crosses both areas a second time.
        for (int i = 0; i < 300 && hero.x > 64; i++) Emu.tick(1);
        Emu.game.releaseKey(Emu.LEFT);
        Emu.tick(5);
        assertEquals("type 4 fired once", 1, flag("e4"));
        assertTrue("type 0 again", flag("e0") > e0);
        assertEquals(1, flag("e1"));
    }

    @Test
    public void storyScreenChoiceAndScanInput() throws IOException {
        // The leading letter D of op 11's second string and of op 17's first string does not show
        // in the text; after op 18 takes a key, input holds one of op 19's two ints.
        ScriptContext ctx = start(new Sc().op(11, s("", "D很久很久以前，唐家岭来了一伙山贼。")).op(12, N)
            .op(17, s("D去唐家岭吗？", "是", "否")).op(19, N, -6, -7).op(18, N));
        Emu.tick(3);
        assertTrue("story screen", GameState.creditsOpen);
        int y = GameState.dialogY;
        Emu.tick(10);
        // dialogY falling over 10 ticks shows the story text scrolling up.
        assertTrue("it scrolls", GameState.dialogY < y);
        Emu.press(Emu.RSOFT);
        Emu.tick(3);
        assertFalse(GameState.creditsOpen);
        assertTrue("choice shown", GameState.choiceOpen);
        assertEquals("去唐家岭吗？", text());
        assertEquals("是", GameState.choiceLeftText);
        Emu.press(Emu.FIRE);                               // not one of the keys ScanInput takes
        Emu.tick(3);
        assertTrue(ctx.live);
        // Right soft is accepted: the script stores -7 in input and ends.
        Emu.press(Emu.RSOFT);
        runToEnd(ctx);
        assertEquals(-7, flag("input"));
        assertFalse(GameState.choiceOpen);
    }

    /** Fire completes two lines, then turns the page; also after a choice list. */
    @Test
    public void textBoxTurnsPagesOfTwoLines() throws IOException {
        String longText = "唐家岭的山贼头目凶得很，手下有几十号人马，个个都是亡命之徒。"
            + "他们白天躲在山里，晚上下山打劫过往的客商。官府几次派兵都没能剿灭，"
            + "少侠若要去，千万小心，多带些补血药。";
        // Two boxes of the same long text, both with ints 1, 0, and a choice list between them.
        ScriptContext ctx = start(new Sc().op(9, s(longText), 1, 0).op(15, s("有何吩咐？", "打听消息", "告辞"))
            .op(9, s(longText), 1, 0));
        for (int box = 0; box < 2; box++) {
            assertTrue(GameState.textBoxOpen);
            int lines = GameState.dialogLines.length;
            assertTrue(lines >= 3);
            int presses = 0;
            while (GameState.textBoxOpen && presses < 20) {
                Emu.press(Emu.FIRE);
                presses++;
            }
            // Each page of two lines takes one press to finish typing and one to turn it, so l
            // lines need 2 * ceil(l / 2) presses: 3 lines give 4, and 5 give 6.
            assertEquals("complete and turn each page of two lines, box " + box, 2 * ((lines + 1) / 2), presses);
            Emu.tick(1);
            if (box == 0) Emu.press(Emu.FIRE);              // closes the list
        }
        runToEnd(ctx);
    }

    @Test
    public void actorMissionEnemyAndCameraCommands() throws IOException {
        int potions = GameState.itemCounts[17];
        int money = GameState.money;
        runToEnd(start(new Sc()
            .op(5, N, 1, 240, 320)                         // SetPos
            .op(43, N, 1)                                  // SetFocusNpc: the camera follows the keeper
            .op(28, N, 1, 1).op(44, N, 1, 0)               // SetNpcStatus (task mark), SetNpcEmo
            .op(42, N, 1, 0)                               // SetNpcVisible
            .op(20, N, 2).op(47, N, 2)                     // PutMission, DropMission
            .op(23, N, 0, 22, 17)                          // LoadEnemy: kind 0 at tile (22, 17)
            .op(71, N, 5, 17, 3).op(71, N, 4, 100)));      // ExtendCmd: 3 potions, 100 coins
        // The new enemy is the first Enemy found by walking the entity list from head.
        Actor enemy = scene.world.entities.head;
        while (enemy != null && !(enemy instanceof Enemy)) enemy = enemy.next;
        assertNotNull(enemy);
        // LoadEnemy places the enemy at the centre of its tile: 22 * 16 + 8 = 360 and 17 * 16 + 8
        // = 280.
        assertEquals(22 * 16 + 8, enemy.x);
        assertEquals(17 * 16 + 8, enemy.y);
        Emu.tick(2);
        assertEquals(240, keeper.x);
        assertEquals(1, GameState.focusId);
        // With the camera following the keeper at x 240, viewX is 240 - 160 = 80.
        assertEquals(240 - 160, scene.world.viewX);
        assertEquals(1, keeper.effectId);
        assertTrue(keeper.overlayActive);
        assertFalse(keeper.visible);
        // PutMission followed by DropMission leaves mission 2 at state 3 and still current, with
        // the drop message in the text panel.
        assertEquals(3, mission(2));
        assertEquals(2, GameState.currentMission);
        assertEquals("放弃任务：寻找旧地图", String.join("", GameState.textPanel.lines));
        assertEquals(potions + 3, GameState.itemCounts[17]);
        assertEquals(money + 100, GameState.money);
        Emu.press(Emu.FIRE);                               // the mission message
        runToEnd(start(new Sc().op(26, N, 400, 300).def("panned", 1)));   // MoveFocus: a pan to (400, 300)
        // Centring on x 400 would give viewX 240; the view stops at 160 instead.
        assertEquals("panned to the map's right edge", 160, scene.world.viewX);
    }

    /** Actor commands on an id no actor has and PutMission on one no mission has do nothing; the script goes on. */
    @Test
    public void commandsOnAMissingActorOrMissionLetTheScriptGoOn() throws IOException {
        int mapId = GameState.currentMission;
        // Id 99 matches no actor and mission 9 matches no mission; each line is passed over, and
        // after being 1 shows that the script reached its end.
        runToEnd(start(new Sc().op(46, N, 99, 0, 4)       // WalkNpc
            .op(6, N, 99, 1, 1).op(53, N, 99, 0)           // MoveChar, SetNpcAI
            .op(71, N, 0, 99, 2)                           // ExtendCmd: turn a role
            .op(20, N, 9).def("after", 1)));               // PutMission
        assertEquals(1, flag("after"));
        assertEquals(mapId, GameState.currentMission);
    }
}
