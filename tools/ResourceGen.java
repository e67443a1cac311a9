/*
 * ResourceGen: writes every resource file the game opens (the jar root, src/main/resources), in its
 * plainest working form: flat-colour placeholder art, a few small maps, scripts, one cut scene and
 * tiny MIDI tunes. Each file is made in exactly one place below, and the comment there says what the
 * file holds. The layouts follow the readers in src/main/java (named in each comment).
 *
 *   java tools/ResourceGen.java src/main/resources
 *
 * The source holds Chinese text (UTF-8): on a non-UTF-8 locale add -Dfile.encoding=UTF-8.
 * All binary data is big-endian, as java.io.DataInputStream reads it.
 */
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.zip.Deflater;
import javax.imageio.ImageIO;

public class ResourceGen {

    static File outDir;

    public static void main(String[] args) throws IOException {
        outDir = new File(args.length > 0 ? args[0] : "src/main/resources");
        outDir.mkdirs();
        settings();
        tables();
        images();
        tilesets();
        uiSprites();
        effectSprites();
        actorSprites();
        maps();
        scripts();
        scene();
        music();
    }

    // ---- Writers

    /** A byte buffer written like a DataOutputStream; save() stores it under outDir. */
    static final class Bin {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);

        Bin b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin bool(boolean v) { return b(v ? 1 : 0); }
        Bin utf(String v) { try { out.writeUTF(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin bytes(byte[] v) { buf.write(v, 0, v.length); return this; }
        byte[] data() { return buf.toByteArray(); }
        void save(String name) { write(name, data()); }
    }

    static void write(String name, byte[] data) {
        try (FileOutputStream f = new FileOutputStream(new File(outDir, name))) {
            f.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- setting.ini (GameConfig.load): "key value" lines split on CRLF; names of the tables, first map,
    // start-up script and the shared sprites. usePng false: tilesets and map images use .p/.i pairs.

    static void settings() {
        String[] lines = {
            "item Item", "enemy Enemy", "mission Mission", "npc Npc", "box Box",
            "map 401", "initScript init", "roleTask task", "roleEmo H_11", "mapLink fire", "boxSpr Nxz",
            "debug false", "usePng false",
        };
        write("setting.ini", (String.join("\r\n", lines) + "\r\n").getBytes());
    }

    // ---- Data tables (GameState, MissionScreen, TileMap)

    static void tables() {
        // Item.bin (GameState.initialize): header, n names. Script-side items (jumps test their count).
        Bin items = new Bin().utf("Item");
        String[] itemNames = {"客栈钥匙", "山贼令牌", "旧地图"};
        items.i(itemNames.length);
        for (String n : itemNames) items.utf(n);
        items.save("Item.bin");

        // Mission.bin (GameState.loadMissionTable): header, n x {int unused, int code, text, label}.
        // Scripts name a mission by its text; code 0 = "放弃任务" message when dropped (op 47).
        Bin missions = new Bin().utf("Mission").i(3);
        missions.i(0).i(1).utf("拜见掌柜").utf("m0");      // 0: put by arrive.sc, finished by keeper.sc
        missions.i(0).i(1).utf("讨伐山贼头目").utf("m1");  // 1: put by keeper.sc, finished by boss_die.sc
        missions.i(0).i(0).utf("寻找旧地图").utf("m2");    // 2: spare
        missions.save("Mission.bin");

        // MissionGuild.bin (MissionScreen.init): int k, k x byte id, int n, n x {byte, byte, text};
        // entry i = the description shown for mission i (GameState.currentMission).
        String[] guide = {
            "到客栈里找掌柜谈谈：走到掌柜身旁，面向他按5键。",
            "从客栈右边的门出去，到唐家岭打败山贼头目，再回客栈见掌柜。",
            "据说唐家岭藏着一张旧地图。",
        };
        Bin guild = new Bin().i(guide.length);
        for (int k = 0; k < guide.length; k++) guild.b(k);
        guild.i(guide.length);
        for (int k = 0; k < guide.length; k++) guild.b(k).b(0).utf(guide[k]);
        guild.save("MissionGuild.bin");

        // Npc.bin (GameState.loadRoleTable): header, n x {portrait sprite ("" none), display name,
        // map sprite}; the entry index is the role id, role 0 is the hero.
        Bin npc = new Bin().utf("Npc").i(3);
        npc.utf("face0").utf("少侠").utf("hero");
        npc.utf("face1").utf("掌柜").utf("npc1");
        npc.utf("face2").utf("旅人").utf("npc2");
        npc.save("Npc.bin");

        // Enemy.bin (GameState.loadEnemyInfo): header, n x {name, note, int, int level, int, death script
        // or "0", sprite}. The entry index is the enemy kind: 0-5 ordinary, 6-8 bosses.
        Bin enemy = new Bin().utf("Enemy").i(9);
        String[] names = {"山贼", "山贼好手", "野狼", "毒蛇", "黑熊", "刀客", "山贼头目", "妖道", "鬼王"};
        int[] levels = {0, 1, 1, 2, 2, 3, 2, 4, 6};
        for (int k = 0; k < names.length; k++) {
            enemy.utf(names[k]).utf("").i(0).i(levels[k]).i(0)
                 .utf(k == 6 ? "boss_die" : "0").utf(k < 6 ? "enemy" : "boss");
        }
        enemy.save("Enemy.bin");

        // Box.bin (GameState.loadChests, MapScene.readFrom): header, n chests {name, type, tile x, y,
        // flag, m x {int, 4 bytes}, int, int}. Loaded only; nothing places chests on a map.
        Bin box = new Bin().utf("Box").i(1);
        box.utf("宝箱").b(0).i(5).i(17).bool(false).b(1).i(0).b(0).b(0).b(0).b(0).i(0).i(0);
        box.save("Box.bin");

        // PlaySound.bin (GameState.loadMapMusic): int k, k bytes, n x {map file, MIDI file}.
        Bin sound = new Bin().i(0).i(3);
        sound.utf("401.map").utf("inn.mid");
        sound.utf("999.map").utf("inn.mid");
        sound.utf("101.map").utf("field.mid");
        sound.save("PlaySound.bin");

        // BackGround.bin (TileMap.loadMap): int k, k bytes, n x {map file, backdrop image or "-1"}.
        // 101 has a sky backdrop (drawn behind its tiles; its sky cells are left empty).
        Bin back = new Bin().i(0).i(3);
        for (String m : new String[] {"401.map", "999.map", "101.map"}) back.utf(m).utf(m.equals("101.map") ? "sky.png" : "-1");
        back.save("BackGround.bin");

        // Treasure.bin (GameState.loadTreasure): int k, k bytes, n x 18 bytes {id, x0,y0, x1,y1,
        // x2,y2 (tiles), 10 item ids to pick from, count}. Level 101: three drops above the platform.
        Bin treasure = new Bin().i(0).i(1);
        treasure.b(101).b(22).b(12).b(23).b(12).b(24).b(12);
        for (int id : new int[] {17, 18, 10, 17, 18, 10, 17, 18, 11, 19}) treasure.b(id);
        treasure.b(3);
        treasure.save("Treasure.bin");
    }

    // ---- Fixed PNG images: blank flat-colour placeholders (MainMenuScreen, StageSelectScreen, GameScene)

    static void images() throws IOException {
        png("gameLogo.png", 160, 60, 0xFF8A2A1A);   // splash logo, above the screen centre
        png("soundAsk.png", 320, 24, 0xFF203050);   // sound prompt bar, bottom-left anchored
        png("bg.png", 320, 240, 0xFF20305A);        // title animation background
        // title animation pieces logoImages[0-5]; logo2.png is also the splash line under the logo
        for (int k = 0; k <= 5; k++) png("logo" + k + ".png", 48, 48, 0xFF9A6A2A + k * 0x101010);
        png("logo51.png", 48, 48, 0xFFD0A040);      // title animation pieces (logoImages[6], [7])
        png("logo52.png", 48, 48, 0xFFE0C060);
        png("T_4.png", 106, 20, 0xFF406080);        // "more games" strip under the title menu
        png("last.png", 200, 140, 0xFF303030);      // exit screen picture
        int[] chapter = {0xFF9A6A3A, 0xFF4CA040, 0xFF505070, 0xFF8A3A3A};
        for (int k = 0; k < 4; k++) png(k + ".png", 120, 80, chapter[k]);   // stage select pictures
        png("fog.png", 64, 64, 0x30FFFFFF);         // fog weather: translucent tile and two puffs
        png("fog01.png", 80, 40, 0x50FFFFFF);
        png("fog02.png", 60, 30, 0x50FFFFFF);
        png("sky.png", 320, 240, 0xFF8CC8F0);       // 101's backdrop (BackGround.bin)
        png("cloud.png", 48, 16, 0xFFE0F0FF);       // 101's moving image, drifting right behind the tiles
    }

    static void png(String name, int w, int h, int argb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
        ImageIO.write(img, "png", new File(outDir, name));
    }

    // ---- Indexed images for PngLoader: name.p = {byte mode, u8 colours, byte bit depth, colours x RGB};
    // name.i = {int width, int height, boolean (palette entry 0 transparent), zlib IDAT data}.

    /** An 8-bit palette picture; fill() paints rectangles of a palette index. */
    static final class Pic {
        final int w, h;
        final byte[] px;
        Pic(int w, int h) { this.w = w; this.h = h; px = new byte[w * h]; }
        Pic fill(int x, int y, int fw, int fh, int c) {
            for (int j = y; j < y + fh; j++) for (int i = x; i < x + fw; i++) px[j * w + i] = (byte) c;
            return this;
        }
    }

    static void indexed(String name, Pic pic, int[] palette, boolean transparent) {
        Bin p = new Bin().b(3).b(palette.length).b(8);
        for (int c : palette) p.b(c >> 16).b(c >> 8).b(c);
        p.save(name + ".p");
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < pic.h; y++) {
            raw.write(0);                                  // PNG filter type 0 per row
            raw.write(pic.px, y * pic.w, pic.w);
        }
        Deflater z = new Deflater();
        z.setInput(raw.toByteArray());
        z.finish();
        byte[] tmp = new byte[65536];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (!z.finished()) idat.write(tmp, 0, z.deflate(tmp));
        new Bin().i(pic.w).i(pic.h).bool(transparent).bytes(idat.toByteArray()).save(name + ".i");
    }

    // Tile cells (16x16, sliced row-major from a 64x32 sheet) shared by both tilesets.
    static final int AIR = 0, GROUND = 1, PLATFORM = 2, HAZARD = 3, BLOCK = 4, DECOR = 5, SURFACE = 6, BEAM = 7;
    // Tile logic types (TileMap.tileTypes, Monster.checkCollision).
    static final int FREE = 0, SOLID = 1, ONE_WAY = 2, SPIKES = 3;

    static void tilesets() {
        // tile_inn: the inn (401). Palette: wall, wall line, floor, floor dark, shelf, spikes,
        // spikes dark, glass, frame, beam.
        int[] inn = {0x7A5230, 0x6A4428, 0x9A6A3A, 0x5A3A1A, 0xC89050, 0xC03020, 0x701010, 0x80B0E0, 0x3A2A1A, 0x4A2E16};
        indexed("tile_inn", sheet(new int[] {0, 1, 2, 3, 4, 4, 5, 6, 8, 7, 9, 8}), inn, false);
        // tile_field: outdoors (101, 999). Palette: sky, cloud, dirt, dirt dark, plank, spike,
        // spike dark, grass, rock dark, rock.
        int[] field = {0x8CC8F0, 0xE0F0FF, 0x8A5A2A, 0x6A4020, 0xB08040, 0xC0C0C8, 0x707078, 0x4CA040, 0x585858, 0x808080};
        indexed("tile_field", sheet(new int[] {0, 0, 2, 3, 7, 4, 5, 6, 1, 1, 9, 8}), field, false);
        // sign: a shop sign image sprite in the inn's back layer (palette 0 transparent).
        Pic sign = new Pic(32, 16).fill(2, 2, 28, 12, 1).fill(4, 4, 24, 8, 2).fill(14, 0, 4, 2, 1);
        indexed("sign", sign, new int[] {0x000000, 0x4A2E16, 0xD0A040}, true);
    }

    /**
     * Draws the eight cells. c = palette indices of: background, background line, ground, ground
     * dark, ground top, plank, spike, spike dark, decoration edge, decoration fill, block, block edge.
     */
    static Pic sheet(int[] c) {
        int bg = c[0], bgLine = c[1], ground = c[2], dark = c[3], top = c[4], plank = c[5], spike = c[6],
            spikeDark = c[7], edge = c[8], fill = c[9], block = c[10], blockEdge = c[11];
        Pic s = new Pic(64, 32);
        for (int cell = 0; cell < 8; cell++) {
            int x = (cell % 4) * 16, y = (cell / 4) * 16;
            s.fill(x, y, 16, 16, bg);
            switch (cell) {
                case AIR: s.fill(x, y + 15, 16, 1, bgLine); break;
                case GROUND: s.fill(x, y, 16, 16, ground).fill(x + 3, y + 6, 3, 2, dark).fill(x + 10, y + 11, 3, 2, dark); break;
                case PLATFORM: s.fill(x, y, 16, 4, plank).fill(x, y + 4, 16, 1, dark); break;
                case HAZARD:
                    s.fill(x, y + 12, 16, 4, spikeDark);
                    for (int k = 0; k < 4; k++) s.fill(x + k * 4 + 1, y + 6, 2, 6, spike).fill(x + k * 4, y + 9, 4, 3, spike);
                    break;
                case BLOCK: s.fill(x, y, 16, 16, block).fill(x, y, 16, 1, blockEdge).fill(x, y, 1, 16, blockEdge); break;
                case DECOR: s.fill(x + 2, y + 2, 12, 12, edge).fill(x + 4, y + 4, 8, 8, fill); break;
                case SURFACE: s.fill(x, y, 16, 16, ground).fill(x, y, 16, 4, top).fill(x + 7, y + 9, 3, 2, dark); break;
                case BEAM: s.fill(x, y, 16, 16, blockEdge).fill(x, y + 7, 16, 2, dark); break;
            }
        }
        return s;
    }

    // ---- Sprites (.bin, SpriteData): byte images (0 here); short parts x {type, ...}; short frames x
    // {short n x {short part, short dx, short dy, byte transform}, byte m x {short kind, x, y, w, h}};
    // short actions x {byte, short n x {short frame, short ms}}. Parts are filled/outlined rectangles
    // (types 3/2) and text (type 10). The draw origin is an actor's feet, or the screen centre for UI.

    // Hitbox kinds: body (hit by attacks), attack, layout slot (UI), projectile origin, terrain.
    static final int BODY = 0, ATTACK = 1, SLOT = 2, ORIGIN = 3, TERRAIN = 4;
    static final int TOP_CENTER = 17;  // Graphics.TOP | Graphics.HCENTER for text parts

    static final class Spr {
        final List<List<Object>> parts = new ArrayList<>();
        final List<Frame> frames = new ArrayList<>();
        final List<int[]> actions = new ArrayList<>();

        Frame frame() { Frame f = new Frame(this, frames.size()); frames.add(f); return f; }

        /** One action: pairs of (frame index, duration in ms). */
        Spr action(int... frameMs) { actions.add(frameMs); return this; }

        /** The same frames for each of n actions. */
        Spr actions(int n, int... frameMs) { for (int k = 0; k < n; k++) action(frameMs); return this; }

        int part(Object... p) {
            List<Object> key = Arrays.asList(p);
            int at = parts.indexOf(key);
            if (at >= 0) return at;
            parts.add(key);
            return parts.size() - 1;
        }

        void save(String name) {
            Bin b = new Bin().b(0).s(parts.size());
            for (List<Object> p : parts) {
                int type = (Integer) p.get(0);
                b.b(type).i((Integer) p.get(1));
                if (type == 10) b.utf((String) p.get(2)).i(TOP_CENTER);
                else b.s((Integer) p.get(2)).s((Integer) p.get(3));
            }
            b.s(frames.size());
            for (Frame f : frames) {
                b.s(f.uses.size());
                for (int[] u : f.uses) b.s(u[0]).s(u[1]).s(u[2]).b(0);
                b.b(f.boxes.size());
                for (int[] h : f.boxes) b.s(h[0]).s(h[1]).s(h[2]).s(h[3]).s(h[4]);
            }
            b.s(actions.size());
            for (int[] a : actions) {
                b.b(0).s(a.length / 2);
                for (int v : a) b.s(v);
            }
            b.save(name + ".bin");
        }
    }

    static final class Frame {
        final Spr owner;
        final int index;
        final List<int[]> uses = new ArrayList<>();
        final List<int[]> boxes = new ArrayList<>();
        Frame(Spr owner, int index) { this.owner = owner; this.index = index; }

        Frame rect(int color, int x, int y, int w, int h) { uses.add(new int[] {owner.part(3, color, w, h), x, y}); return this; }
        Frame outline(int color, int x, int y, int w, int h) { uses.add(new int[] {owner.part(2, color, w, h), x, y}); return this; }
        Frame text(int color, int x, int y, String s) { uses.add(new int[] {owner.part(10, color, s), x, y}); return this; }
        Frame box(int kind, int x, int y, int w, int h) { boxes.add(new int[] {kind, x, y, w, h}); return this; }
    }

    /** A sprite whose action k shows frame k for ms (frames already built). */
    static Spr oneFramePerAction(Spr s, int ms) {
        for (Frame f : new ArrayList<>(s.frames)) s.action(f.index, ms);
        return s;
    }

    static final int BLACK = 0x000000, WHITE = 0xFFFFFF, PAPER = 0xF2E7CB, BROWN = 0xB77549, DARK = 0x102040,
                     RED = 0xC03020, GOLD = 0xE0B030, GREEN = 0x40A040, GREY = 0x909090, SKIN = 0xF0C8A0;

    static void uiSprites() {
        // ui_title (MainMenuScreen): actions 0-7 = menu with cursorIndex k highlighted (0 new game,
        // 1 continue, 2/3 sound on/off, 4 help, 5 about, 6 exit, 7 more games); 8 = looping ornament
        // (cell 0); 9 spare; 10 = help/about page background (black text is drawn on it).
        Spr title = new Spr();
        String[] rows = {"新游戏", "继续游戏", "更多游戏", "声音", "帮助", "关于", "退出游戏"};
        int[] rowOf = {0, 1, 3, 3, 4, 5, 6, 2};   // cursorIndex -> row (menu order 2,3,21,4,5,6,7)
        for (int k = 0; k < 8; k++) {
            Frame f = title.frame().rect(0x20305A, -160, -120, 320, 240).rect(0x5070B0, -50, -78 + rowOf[k] * 22, 100, 20);
            for (int r = 0; r < rows.length; r++) {
                String label = r == 3 && k == 2 ? "声音：开" : r == 3 && k == 3 ? "声音：关" : rows[r];
                f.text(WHITE, 0, -76 + r * 22, label);
            }
        }
        title.frame().rect(GOLD, -60, -100, 120, 4);                // 8: ornament, two colours
        title.frame().rect(0xF0D070, -60, -100, 120, 4);            // 9
        title.frame().rect(PAPER, -160, -120, 320, 240).outline(BROWN, -156, -116, 311, 231);   // 10
        for (int k = 0; k < 8; k++) title.action(k, 100);
        title.action(8, 300, 9, 300).action(9, 100).action(10, 100);
        title.save("ui_title");

        // ui_left (MenuScreen, system menu over the game): actions 0/3 = panel with sound on/off,
        // 1 = cursor frame drawn at centre + (0, 29 * cursor), 2 = help page background.
        Spr left = new Spr();
        String[] entries = {"返回游戏", "返回客栈", "声音：开", "帮助", "返回主菜单"};
        for (int k = 0; k < 2; k++) {
            Frame f = left.frame().rect(PAPER, -70, -112, 140, 152).outline(BROWN, -70, -112, 139, 151);
            for (int r = 0; r < entries.length; r++) f.text(BLACK, 0, -100 + r * 29, r == 2 && k == 1 ? "声音：关" : entries[r]);
        }
        left.frame().outline(RED, -60, -104, 119, 22).outline(RED, -59, -103, 117, 20);
        left.frame().rect(PAPER, -75, -118, 166, 236).outline(BROWN, -75, -118, 165, 235);
        left.action(0, 100).action(2, 100).action(3, 100).action(1, 100);
        left.save("ui_left");

        // ui_mission (MissionScreen): action 0 = panel; frame 0 hitbox 0 = the text area (lines are
        // wrapped to its width - 15 and drawn from its top-left).
        Spr mission = new Spr();
        mission.frame().rect(PAPER, -130, -90, 260, 180).outline(BROWN, -130, -90, 259, 179)
               .text(BLACK, 0, -86, "当前任务").box(SLOT, -115, -60, 230, 140);
        mission.action(0, 100).save("ui_mission");

        // ui_stage (StageSelectScreen): 0 background, 1/3 level cursor (not cleared / cleared),
        // 2/4/5 level icons (open / cleared / locked), 6 spare, 7 chapter marker (drawn at x = centre+13,
        // y = the chapter name's); frame 16 = layout: [0] hint, [1-4] chapter names, [5] picture,
        // [6] chapter title, [7] hint, [8+k] level k icon (one row: the cursor only moves in x).
        Spr stage = new Spr();
        stage.frame().rect(PAPER, -160, -120, 320, 240).outline(BROWN, 19, -81, 121, 81).rect(0xE0D0A8, -156, 58, 312, 26);
        stage.frame().outline(RED, -3, -3, 21, 21).outline(RED, -2, -2, 19, 19);
        stage.frame().rect(GREEN, 0, 0, 16, 16).outline(0x205020, 0, 0, 15, 15);
        stage.frame().outline(GOLD, -3, -3, 21, 21).outline(GOLD, -2, -2, 19, 19);
        stage.frame().rect(GOLD, 0, 0, 16, 16).outline(0x806010, 0, 0, 15, 15);
        stage.frame().rect(GREY, 0, 0, 16, 16).outline(0x505050, 0, 0, 15, 15);
        stage.frame();
        stage.frame().rect(RED, -169, 3, 8, 8);
        oneFramePerAction(stage, 100);
        for (int k = 8; k < 16; k++) stage.frame();
        Frame layout = stage.frame();
        layout.box(SLOT, -148, -116, 16, 16);
        for (int k = 0; k < 4; k++) layout.box(SLOT, -138, -80 + 24 * k, 16, 16);
        layout.box(SLOT, 7, -80, 120, 80).box(SLOT, 60, 6, 16, 16).box(SLOT, -148, 30, 16, 16);
        for (int k = 0; k < 12; k++) layout.box(SLOT, -144 + 24 * k, 64, 16, 16);
        stage.save("ui_stage");

        // ui_battle (BattleScreen, the in-game HUD): actions 1/3 = status panel in melee/shoot mode,
        // 4/5 = HP/MP bar fill (clipped to the value), 0/2 spare. Frame 0 slots: [0-2] item counts,
        // [3-5] item icons (dart, HP potion, MP potion; item1 actions); frame 6 slot 0 = the HP bar
        // (MP bar is 10 px lower).
        Spr hud = new Spr();
        Frame slots = hud.frame();
        for (int k = 0; k < 3; k++) slots.box(SLOT, -136 + 50 * k, 97, 16, 8);
        for (int k = 0; k < 3; k++) slots.box(SLOT, -144 + 50 * k, 108, 12, 12);
        for (int mode = 0; mode < 2; mode++) {
            Frame f = hud.frame().rect(DARK, -156, -116, 160, 26).rect(0x501010, -130, -112, 90, 6)
                         .rect(0x102050, -130, -102, 90, 6).rect(RED, -152, -113, 8, 8).rect(0x3060E0, -152, -103, 8, 8)
                         .text(WHITE, -16, -118, mode == 0 ? "格斗" : "射击").rect(DARK, -156, 90, 150, 26);
            if (mode == 1) f.outline(GOLD, -152, 94, 16, 16);
            if (mode == 0) hud.frame();   // frame 2: spare between the two panels
        }
        hud.frame().rect(0xE04040, -130, -112, 90, 6);      // 4: HP fill
        hud.frame().rect(0x4080F0, -130, -102, 90, 6);      // 5: MP fill
        hud.frame().box(SLOT, -130, -112, 90, 6);           // 6: bar rectangle
        hud.action(0, 100).action(1, 100).action(2, 100).action(3, 100).action(4, 100).action(5, 100);
        hud.save("ui_battle");

        // S_01 (BattleScreen): enemy HP display. 0 = boss plate, 1 = boss bar (frame 1 slot 0 = its
        // rectangle), 2-7 = plate for enemy kinds 0-5, 8 = enemy bar (frame 8 slot 0).
        Spr bars = new Spr();
        bars.frame().rect(DARK, -120, 102, 240, 14);
        bars.frame().rect(0xF06020, -116, 106, 232, 6).box(SLOT, -116, 106, 232, 6);
        for (int k = 0; k < 6; k++) bars.frame().rect(DARK, 36, -116, 120, 14).rect(0x505050 + k * 0x101000, 38, -114, 2, 10);
        bars.frame().rect(0xE04040, 40, -112, 112, 6).box(SLOT, 40, -112, 112, 6);
        oneFramePerAction(bars, 100).save("S_01");
    }

    static void effectSprites() {
        // S_02 (effectImages[0]): hit sparks (actions 0, 2) and the pick-up sparkle (3), drawn once
        // around an actor's middle.
        Spr hit = new Spr();
        hit.frame().rect(WHITE, -6, -1, 12, 2).rect(WHITE, -1, -6, 2, 12);
        hit.frame().outline(WHITE, -5, -5, 10, 10);
        hit.frame().rect(GOLD, -7, -1, 14, 2).rect(GOLD, -1, -7, 2, 14);
        hit.frame().rect(GREEN, -2, -4, 4, 4);
        hit.frame().rect(GREEN, -2, -10, 4, 4);
        hit.action(0, 100, 1, 100).action(1, 100).action(2, 100, 1, 100).action(3, 100, 4, 100).save("S_02");

        // S_04 ([1]): spell hit; S_09 ([3]) and S_03 ([5]): loaded only.
        for (String name : new String[] {"S_04", "S_09", "S_03"}) {
            Spr s = new Spr();
            s.frame().outline(0x60C0FF, -6, -6, 12, 12);
            s.frame().outline(0x60C0FF, -9, -9, 18, 18);
            s.action(0, 100, 1, 100).save(name);
        }
        // S_08 ([2]): special-move aura at the screen centre, looping while the move lasts.
        Spr aura = new Spr();
        aura.frame().outline(GOLD, -60, -40, 120, 80);
        aura.frame().outline(0xFFF0A0, -64, -44, 128, 88);
        aura.action(0, 100, 1, 100).save("S_08");
        // S_10 ([4]): critical-hit flash at the screen centre, once.
        Spr crit = new Spr();
        crit.frame().text(RED, 0, -40, "暴击！");
        crit.frame().text(GOLD, 0, -42, "暴击！");
        crit.action(0, 150, 1, 150).save("S_10");

        // Projectiles (Monster.castSkills): D_10/D_11 skills 0-1 and D_12 skill 2 take the aim
        // direction 0-12 as action (D_12 action 6 = the special move); D_20 action 0 = skills 3-5,
        // which end after one pass (4 x 300 ms). Every frame carries an attack box.
        int[] dartColor = {0xD0D0E0, 0x80E0FF, 0xFF8030};
        String[] dartName = {"D_10", "D_11", "D_12"};
        for (int k = 0; k < 3; k++) {
            Spr d = new Spr();
            d.frame().rect(dartColor[k], -3, -3, 6, 6).box(ATTACK, -4, -4, 8, 8);
            d.frame().rect(dartColor[k], -4, -2, 8, 4).box(ATTACK, -4, -4, 8, 8);
            d.actions(13, 0, 100, 1, 100).save(dartName[k]);
        }
        Spr bomb = new Spr();
        bomb.frame().rect(0xFF5020, -5, -5, 10, 10).box(ATTACK, -6, -6, 12, 12);
        bomb.frame().rect(0xFFC040, -4, -4, 8, 8).box(ATTACK, -6, -6, 12, 12);
        bomb.action(0, 300, 1, 300, 0, 300, 1, 300).save("D_20");

        // item1 (Pickup drops and treasures; Animator HUD icons): action = item id 0-23, and 24 + id
        // for the HUD (34-39 darts, 41 HP potion, 42 MP potion). Squares standing on the origin, with
        // the terrain box that lands them and that the hero's body picks up.
        int[] itemColor = {0x8090A0, 0xE0E0E0, 0xF0F0D0, 0xA0D060, 0x806040, 0x604020, 0x40A060, 0xD0A0C0, 0xC080B0, 0xA04090,
                           0xB0B0C0, 0x80E0FF, 0xFF8030, 0x8060F0, 0xFFD040, 0xFF4040, 0x404040, 0xE02020, 0x2060E0, 0xF06060,
                           0xF0A030, 0x60A0F0, 0xF0E040, 0xC040F0};
        Spr item = new Spr();
        for (int c : itemColor) item.frame().rect(c, -6, -13, 12, 12).outline(BLACK, -6, -13, 11, 11).box(TERRAIN, -6, -13, 12, 12);
        for (int k = 0; k < 43; k++) item.action(k < 24 ? k : k - 24, 100);
        item.save("item1");

        // fire (mapLink): warp door, action 0, drawn with its feet at the warp's bottom centre.
        Spr door = new Spr();
        door.frame().rect(0x201010, -8, -32, 16, 32).outline(0xFF8020, -8, -32, 15, 31);
        door.frame().rect(0x201010, -8, -32, 16, 32).outline(0xFFD040, -8, -32, 15, 31);
        door.action(0, 200, 1, 200).save("fire");

        // Nxz (boxSpr): chest, action 0.
        Spr chest = new Spr();
        chest.frame().rect(0x8A5A2A, -8, -12, 16, 12).rect(GOLD, -2, -8, 4, 4);
        chest.action(0, 100).save("Nxz");

        // task (roleTask): NPC status marker above the head, action = status - 1 (op 28).
        // H_11 (roleEmo): emote bubble above the head, action = op 44 argument, played once.
        String[] marks = {"！", "？", "…", "♪"};
        Spr task = new Spr(), emo = new Spr();
        for (int k = 0; k < 4; k++) {
            task.frame().text(k == 0 ? GOLD : WHITE, 0, -16, marks[k]);
            emo.frame().rect(WHITE, -8, -18, 16, 16).outline(BLACK, -8, -18, 15, 15).text(BLACK, 0, -18, marks[k]);
            emo.frame().rect(WHITE, -8, -20, 16, 16).outline(BLACK, -8, -20, 15, 15).text(BLACK, 0, -20, marks[k]);
        }
        for (int k = 0; k < 4; k++) task.action(k, 200);
        for (int k = 0; k < 4; k++) emo.action(2 * k, 300, 2 * k + 1, 300);
        task.save("task");
        emo.save("H_11");
    }

    // ---- Hero, NPC, portrait and enemy sprites. At most 4 frames per action (the code's offset tables
    // are [action][2][4]). Facing: the hero and NPCs face right, enemies face left.

    static final int HAIR = 0x202020, CLOTH = 0x2850A0, CLOTH2 = 0x3868C0, PANTS = 0x203060, STEEL = 0xD0D0E0;

    /** The hero figure: body box and terrain box (feet on the origin) in every frame. */
    static Frame heroBase(Spr s, int cloth, int step) {
        return s.frame().rect(HAIR, -4, -26, 8, 3).rect(SKIN, -4, -23, 8, 6).rect(cloth, -5, -17, 10, 11)
                .rect(PANTS, -5 + step, -6, 4, 6).rect(PANTS, 1 - step, -6, 4, 6)
                .box(BODY, -7, -26, 14, 26).box(TERRAIN, -6, -25, 12, 24);
    }

    static void actorSprites() {
        // hero (Npc.bin role 0): actions 0-16 are the states of Hero.updateSprite, repeated as 17-33
        // (frameOffset 17 for the higher dart tiers), 34 special move, 35-46 extra poses. The shooting
        // actions 7, 12 and 34 hold a 0 ms launch frame with the projectile origin (Monster.castSkills).
        Spr h = new Spr();
        int stand = heroBase(h, CLOTH, 0).rect(SKIN, 5, -15, 2, 5).index;
        int stand2 = heroBase(h, CLOTH, 0).rect(SKIN, 5, -14, 2, 5).index;
        int walk1 = heroBase(h, CLOTH, 2).index;
        int walk2 = heroBase(h, CLOTH, -2).index;
        int wind = heroBase(h, CLOTH, 0).rect(STEEL, -15, -20, 10, 2).index;
        int strike = heroBase(h, CLOTH, 1).rect(STEEL, 5, -15, 16, 3).box(ATTACK, 4, -24, 24, 20).index;
        int strike2 = heroBase(h, CLOTH, -1).rect(STEEL, 5, -21, 16, 3).box(ATTACK, 4, -28, 24, 22).index;
        int aim = heroBase(h, CLOTH, 0).rect(SKIN, 5, -16, 6, 2).index;
        int launch = heroBase(h, CLOTH, 0).rect(SKIN, 5, -16, 8, 2).box(ORIGIN, 12, -15, 0, 0).index;
        int jump = heroBase(h, CLOTH2, 1).index;
        int spin1 = heroBase(h, CLOTH2, 0).rect(STEEL, -14, -16, 28, 2).index;
        int spin2 = heroBase(h, CLOTH2, 0).rect(STEEL, -1, -30, 2, 28).index;
        int fall = heroBase(h, CLOTH2, -1).index;
        int hurt = heroBase(h, RED, 0).index;
        int dead = h.frame().rect(CLOTH, -12, -6, 18, 6).rect(SKIN, 6, -7, 7, 6)
                    .box(BODY, -7, -26, 14, 26).box(TERRAIN, -6, -25, 12, 24).index;
        int charge = heroBase(h, CLOTH, 0).outline(GOLD, -10, -30, 20, 32).index;
        int release = heroBase(h, CLOTH, 0).outline(0xFFF0A0, -12, -32, 24, 34).box(ORIGIN, 12, -15, 0, 0).index;
        int[][] states = {
            {stand, 400, stand2, 400},             // 0 idle (loop)
            {walk1, 100, walk2, 100},               // 1 walk (loop)
            {stand, 100},                           // 2 stop
            {wind, 50, strike, 100, stand, 100},    // 3-6 melee combo, strike frame has the attack box
            {wind, 50, strike2, 100, stand, 100},
            {wind, 50, strike, 100, stand, 100},
            {wind, 50, strike2, 100, stand, 100},
            {aim, 100, launch, 0, aim, 150},        // 7 shoot on the ground
            {jump, 200},                            // 8 jump
            {spin1, 100, spin2, 100},               // 9 double jump
            {fall, 200},                            // 10 fall (loop)
            {stand, 100},                           // 11 land
            {jump, 100, launch, 0, jump, 100},      // 12 shoot in the air
            {stand, 100},                           // 13
            {hurt, 200},                            // 14 hurt
            {hurt, 100, fall, 200},                 // 15 knocked back
            {hurt, 200, dead, 600},                 // 16 dead
        };
        for (int set = 0; set < 2; set++) for (int[] a : states) h.action(a);
        h.action(charge, 150, charge, 100, release, 0, charge, 250);      // 34 special move
        for (int k = 35; k < 47; k++) h.action(k % 2 == 0 ? stand : stand2, 300);
        h.save("hero");

        // npc1 (innkeeper) and npc2 (traveller): 0 idle, 1 walk (also used by the cut scene).
        Spr keeper = new Spr();
        for (int k = 0; k < 4; k++) {
            int step = k == 2 ? 2 : k == 3 ? -2 : 0;
            keeper.frame().rect(0x603010, -6, -31, 12, 4).rect(SKIN, -5, -27, 10, 8).rect(0xE8E0C8, -7, -19, 14, 13)
                  .rect(0xB0A890, -5, -15, 10, 8).rect(0x504030, -5 + step, -6, 4, 6).rect(0x504030, 1 - step, -6, 4, 6)
                  .rect(SKIN, 7, k == 1 ? -18 : -14, 2, 5);
        }
        keeper.action(0, 500, 1, 500).action(2, 150, 3, 150).save("npc1");
        Spr guest = new Spr();
        for (int k = 0; k < 4; k++) {
            int step = k == 2 ? 2 : k == 3 ? -2 : 0;
            guest.frame().rect(0xD8C070, -9, -30, 18, 4).rect(SKIN, -4, -26, 8, 7).rect(0x507050, -6, -19, 12, 13)
                 .rect(0x304030, -5 + step, -6, 4, 6).rect(0x304030, 1 - step, -6, 4, 6).rect(0x806040, 7, k == 1 ? -27 : -28, 2, 28);
        }
        guest.action(0, 500, 1, 500).action(2, 150, 3, 150).save("npc2");

        // face0-2 (portraits, Npc.bin name): drawn at the screen centre while a dialog types; each
        // holds the dialog panel along the bottom (paper: the text is black, colour letter D) and a face above it.
        int[][] looks = {{HAIR, CLOTH}, {0x603010, 0xE8E0C8}, {0xD8C070, 0x507050}};
        for (int k = 0; k < 3; k++) {
            Spr f = new Spr();
            for (int blink = 0; blink < 2; blink++) {
                f.frame().rect(PAPER, -160, 56, 320, 64).outline(BROWN, -158, 58, 315, 59)
                 .rect(0x304060, -156, 4, 50, 50).rect(SKIN, -146, 14, 30, 32).rect(looks[k][0], -148, 8, 34, 10)
                 .rect(BLACK, -140, blink == 0 ? 26 : 28, 4, blink == 0 ? 4 : 1).rect(BLACK, -126, blink == 0 ? 26 : 28, 4, blink == 0 ? 4 : 1)
                 .rect(looks[k][1], -152, 44, 42, 10);
            }
            f.action(0, 1500, 1, 150).save("face" + k);
        }

        // enemy (kinds 0-5): 0 idle, 1 walk, 3 attack (strike frame: attack box to the left),
        // 6 hurt, 7 dead; 2, 4, 5 spare. Placed at a tile centre, so the feet are drawn 8 px lower.
        Spr e = new Spr();
        int eIdle = enemyBase(e, 0x6A8A3A, 0).index;
        int eIdle2 = enemyBase(e, 0x6A8A3A, 1).index;
        int eWalk = enemyBase(e, 0x6A8A3A, 0).rect(0x4A6A2A, -8, 4, 6, 4).index;
        int eWind = enemyBase(e, 0x505030, 0).index;
        int eStrike = enemyBase(e, 0x6A8A3A, 0).rect(STEEL, -20, -6, 12, 3).box(ATTACK, -26, -12, 20, 16).index;
        int eHurt = enemyBase(e, RED, 0).index;
        int eDead = e.frame().rect(0x505030, -10, 2, 20, 6).box(BODY, -9, -16, 18, 24).box(TERRAIN, -8, -16, 16, 24).index;
        e.action(eIdle, 300, eIdle2, 300).action(eIdle, 150, eWalk, 150).action(eIdle, 100)
         .action(eWind, 150, eStrike, 150, eIdle, 150).action(eIdle, 100).action(eIdle, 100)
         .action(eHurt, 200).action(eHurt, 200, eDead, 400);
        e.save("enemy");

        // boss (kinds 6-8): 0 idle, 1 walk, 3 melee, 4/5 casts with a 0 ms launch frame and the
        // projectile origin, 6 hurt, 7 dead, 8/9 the spell effects of kinds 7/8 (drawn at the target /
        // flying; attack boxes); 2 spare.
        Spr b = new Spr();
        int idle = bossBase(b, 0x6A2A2A).index;
        int idle2 = bossBase(b, 0x7A3030).index;
        int bStrike = bossBase(b, 0x6A2A2A).rect(STEEL, -36, -10, 24, 4).box(ATTACK, -40, -20, 30, 24).index;
        int bCast = bossBase(b, 0x6A2A6A).outline(0xC060FF, -16, -36, 32, 46).index;
        int bLaunch = bossBase(b, 0x6A2A6A).outline(0xFFA0FF, -18, -38, 36, 50).box(ORIGIN, 16, -16, 0, 0).index;
        int bHurt = bossBase(b, RED).index;
        int bDead = b.frame().rect(0x6A2A2A, -18, 0, 36, 8).box(BODY, -13, -32, 26, 40).box(TERRAIN, -12, -32, 24, 40).index;
        int bolt1 = b.frame().rect(0xFFFF80, -3, -64, 6, 64).box(ATTACK, -8, -64, 16, 64).index;
        int bolt2 = b.frame().rect(WHITE, -6, -64, 12, 64).box(ATTACK, -8, -64, 16, 64).index;
        int ball1 = b.frame().rect(0xC060FF, -6, -6, 12, 12).box(ATTACK, -8, -8, 16, 16).index;
        int ball2 = b.frame().rect(0xFFA0FF, -8, -8, 16, 16).box(ATTACK, -8, -8, 16, 16).index;
        b.action(idle, 300, idle2, 300).action(idle, 150, idle2, 150).action(idle, 100)
         .action(idle2, 200, bStrike, 150, idle, 200)
         .action(bCast, 200, bLaunch, 0, bCast, 300).action(bCast, 200, bLaunch, 0, bCast, 300)
         .action(bHurt, 200).action(bHurt, 200, bDead, 600)
         .action(bolt1, 150, bolt2, 150, bolt1, 150).action(ball1, 100, ball2, 100, ball1, 100, ball2, 100);
        b.save("boss");
    }

    static Frame enemyBase(Spr s, int body, int headDy) {
        return s.frame().rect(0x8AAA5A, -5, -16 + headDy, 10, 8).rect(body, -8, -8, 16, 16).rect(BLACK, -4, -13 + headDy, 2, 2)
                .box(BODY, -9, -16, 18, 24).box(TERRAIN, -8, -16, 16, 24);
    }

    static Frame bossBase(Spr s, int cloth) {
        return s.frame().rect(0x8A3A3A, -8, -32, 16, 12).rect(cloth, -12, -20, 24, 28).rect(BLACK, -6, -28, 3, 3)
                .box(BODY, -13, -32, 26, 40).box(TERRAIN, -12, -32, 24, 40);
    }

    // ---- Maps (.map, TileMap.loadMap): tilesets, title, tile size, size, one layer of frames and
    // transforms (column-major), tile types, enemies, image/anim sprites, actors, triggers, warps,
    // scrolling images. 16 px tiles; pixel positions below are tile * 16.

    static final class MapB {
        final String tileset, title;
        final int cols, rows;
        final int[][] frame, type;
        final List<int[]> enemies = new ArrayList<>();     // kind, tile x, tile y
        final List<Object[]> backImages = new ArrayList<>(); // image name, x, y, w, h
        final List<int[]> actors = new ArrayList<>();      // x, y, role, ai mode, action
        final List<Object[]> triggers = new ArrayList<>(); // x, y, w, h, type, script, owner
        final List<Object[]> warps = new ArrayList<>();    // target map, x, y, w, h, dest tile x, y
        final List<Object[]> moving = new ArrayList<>();   // image, x, y, x period, y period, behind tiles

        MapB(String tileset, String title, int cols, int rows) {
            this.tileset = tileset; this.title = title; this.cols = cols; this.rows = rows;
            frame = new int[rows][cols];
            type = new int[rows][cols];
        }

        /** Fills tiles c0..c1 x r0..r1 (inclusive) with a cell and a logic type. */
        MapB tiles(int c0, int r0, int c1, int r1, int cell, int logic) {
            for (int r = r0; r <= r1; r++) for (int c = c0; c <= c1; c++) { frame[r][c] = cell; type[r][c] = logic; }
            return this;
        }

        void save(String name) {
            Bin m = new Bin().b(1).utf(tileset).utf(title).i(16).i(16).i(cols).i(rows).b(1);
            for (int c = 0; c < cols; c++) for (int r = 0; r < rows; r++) m.i(frame[r][c]);
            for (int c = 0; c < cols; c++) for (int r = 0; r < rows; r++) m.b(0);
            for (int c = 0; c < cols; c++) for (int r = 0; r < rows; r++) m.b(type[r][c]);
            m.bool(!enemies.isEmpty());
            if (!enemies.isEmpty()) {
                m.i(enemies.size());
                for (int[] e : enemies) m.i(e[0]).i(e[1]).i(e[2]);
            }
            m.i(backImages.size());                        // back layer: static image sprites
            for (Object[] s : backImages) {
                m.bool(false).b(0).utf((String) s[0]).i((Integer) s[1]).i((Integer) s[2]).i((Integer) s[3]).i((Integer) s[4]).s(0).s(0);
            }
            m.i(0).i(0);                                   // middle and front layers: empty
            m.i(actors.size());
            for (int[] a : actors) m.i(a[0]).i(a[1]).i(a[2]).b(a[3]).b(a[4]);
            m.i(triggers.size());
            for (Object[] t : triggers) {
                m.s((Integer) t[0]).s((Integer) t[1]).s((Integer) t[2]).s((Integer) t[3]).b((Integer) t[4])
                 .bool(false).utf((String) t[5]).s((Integer) t[6]).bool(true);
            }
            m.b(warps.size());
            for (Object[] w : warps) {
                m.utf((String) w[0]).s((Integer) w[3]).s((Integer) w[1]).s((Integer) w[4]).s((Integer) w[2]).i((Integer) w[5]).i((Integer) w[6]);
            }
            m.b(moving.size());                            // moving images; then a trailing int
            for (Object[] a : moving) m.utf((String) a[0]).s((Integer) a[1]).s((Integer) a[2]).b((Integer) a[3]).b((Integer) a[4]).bool((Boolean) a[5]);
            m.i(0);
            m.save(name + ".map");
        }
    }

    static void maps() {
        // 401 - the inn, 30 x 26. Floor rows 20-25 (deep, so the camera can keep the actors above
        // the dialog panel), ceiling row 0, walls at columns 0 and 29, a
        // shelf (one-way) at row 16, columns 8-11. The hero arrives at tile (3,20) (new game,
        // "return to inn") or (3,18) (stage select). Innkeeper (role 1) at pixel (200,320) = tile
        // (12,20), talk trigger (type 2) runs keeper.sc; an at-once trigger (type 1) runs arrive.sc;
        // door at column 27 warps to 999.
        MapB inn = new MapB("tile_inn", "悦来客栈", 30, 26);
        inn.tiles(0, 0, 29, 19, AIR, FREE).tiles(0, 0, 29, 0, BEAM, SOLID)
           .tiles(0, 1, 0, 19, BLOCK, SOLID).tiles(29, 1, 29, 19, BLOCK, SOLID)
           .tiles(0, 20, 29, 20, SURFACE, SOLID).tiles(0, 21, 29, 25, GROUND, SOLID)
           .tiles(8, 16, 11, 16, PLATFORM, ONE_WAY)
           .tiles(5, 10, 6, 11, DECOR, FREE).tiles(20, 10, 21, 11, DECOR, FREE);
        inn.backImages.add(new Object[] {"sign", 184, 248, 32, 16});
        inn.actors.add(new int[] {200, 320, 1, 0, 0});
        inn.triggers.add(new Object[] {192, 288, 16, 32, 2, "keeper", 1});
        inn.triggers.add(new Object[] {0, 0, 480, 416, 1, "arrive", 0});
        inn.warps.add(new Object[] {"999", 432, 288, 16, 32, 3, 12});
        inn.save("401");

        // 999 - stage select (loading it opens StageSelectScreen over it), 20 x 15, floor rows 13-14.
        MapB select = new MapB("tile_field", "", 20, 15);
        select.tiles(0, 0, 19, 12, AIR, FREE).tiles(0, 13, 19, 13, SURFACE, SOLID).tiles(0, 14, 19, 14, GROUND, SOLID);
        select.save("999");

        // 101 - 唐家岭, 40 x 24; entered at tile (2,18) from stage select. Floor rows 18-23, spike
        // pit at columns 14-16 of row 18 (solid below), one-way platforms at row 14 (columns 20-24) and
        // row 11 (26-29), rock wall at columns 31-32, rows 15-17. Enemies stand on row 17: kinds 0,
        // 1, 2 and the boss (kind 6). Treasure (Treasure.bin id 101) falls onto the row-14 platform.
        // Door at column 38, rows 16-17, back to the inn at tile (24,20).
        MapB field = new MapB("tile_field", "唐家岭", 40, 24);
        field.tiles(0, 0, 39, 17, -1, FREE)                // no sky cells: the backdrop shows
             .tiles(5, 3, 6, 3, DECOR, FREE).tiles(20, 4, 21, 4, DECOR, FREE).tiles(33, 2, 34, 2, DECOR, FREE)
             .tiles(0, 18, 39, 18, SURFACE, SOLID).tiles(0, 19, 39, 23, GROUND, SOLID)
             .tiles(14, 18, 16, 18, HAZARD, SPIKES)
             .tiles(20, 14, 24, 14, PLATFORM, ONE_WAY).tiles(26, 11, 29, 11, PLATFORM, ONE_WAY)
             .tiles(31, 15, 32, 17, BLOCK, SOLID);
        field.enemies.add(new int[] {0, 9, 17});
        field.enemies.add(new int[] {1, 19, 17});
        field.enemies.add(new int[] {2, 25, 17});
        field.enemies.add(new int[] {6, 36, 17});
        field.warps.add(new Object[] {"401", 608, 256, 16, 32, 24, 20});
        field.moving.add(new Object[] {"cloud.png", 80, 200, 4, 0, true});
        field.save("101");
    }

    // ---- Scripts (.sc, MapLoader.loadScript): short N lines x {short op, [int string count], [int int
    // count], strings, ints}; labels, globals, locals (all empty here: the run starts at line 0).
    // The loader never runs the last line, so save() appends a spare Empty line, labelled "end".
    // Jumps name a label; save() turns it into the line number.

    static final class Script {
        final List<Object[]> lines = new ArrayList<>();  // op, strings, ints, count strings?, count ints?
        final Map<String, Integer> labels = new HashMap<>();

        Script op(int code, String[] s, Object[] i, boolean countS, boolean countI) {
            lines.add(new Object[] {code, s, i, countS, countI});
            return this;
        }
        Script op(int code, String[] s, Object... i) { return op(code, s, i, false, false); }
        Script label(String name) { labels.put(name, lines.size()); return this; }

        static String[] S(String... s) { return s; }

        Script defConst(String var, int v) { return op(0, S(var), v); }                                   // 0 DefConst
        Script jumpIfNot(String var, int v, String to) { return op(1, S(var), v, to); }                   // 1 JME: var != v
        Script showTextBox(String text, int role, int action) { return op(9, S(text), role, action); }    // 9 speaker + portrait
        Script pause(int ms) { return op(13, S(), ms); }                                                  // 13 Pause
        Script gotoLabel(String to) { return op(14, S(), to); }                                           // 14 Goto
        Script showList(String title, String... options) {                                              // 15 ShowList -> "choice"
            String[] s = new String[options.length + 1];
            s[0] = title;
            System.arraycopy(options, 0, s, 1, options.length);
            return op(15, s, new Object[0], true, false);
        }
        Script putMission(int id) { return op(20, S(), id); }                                             // 20 PutMission
        Script finishMission(int id) { return op(21, S(), id); }                                          // 21 FinishMission
        Script loadMap(String map, int tx, int ty) { return op(27, S(map), tx, ty); }                     // 27 LoadMap (ends script)
        Script setNpcStatus(int role, int status) { return op(28, S(), role, status); }                   // 28 task marker
        Script showInfo(String text) { return op(35, S(text), 1); }                                       // 35 ShowInfo
        Script setNpcEmo(int role, int emote) { return op(44, S(), role, emote); }                        // 44 H_11 bubble
        Script trailer(String scene) { return op(51, S(scene)); }                                         // 51 Trailer
        Script extendCmd(Object... ints) { return op(71, S(), ints, true, true); }                         // 71 ExtendCmd
        Script jumpIf(String var, int v, String to) { return op(73, S(var), v, to); }                     // 73 JMNE: var == v

        void save(String name) {
            label("end");
            op(25, S());                                   // 25 Empty: the spare last line
            Bin b = new Bin().s(lines.size());
            for (Object[] l : lines) {
                String[] s = (String[]) l[1];
                Object[] ints = (Object[]) l[2];
                b.s((Integer) l[0]);
                if ((Boolean) l[3]) b.i(s.length);
                if ((Boolean) l[4]) b.i(ints.length);
                for (String v : s) b.utf(v);
                for (Object v : ints) b.i(v instanceof String ? labels.get((String) v) : (Integer) v);
            }
            b.s(0).s(0).s(0);                              // no labels, globals, locals
            b.save(name + ".sc");
        }
    }

    static void scripts() {
        // init.sc (GameConfig.initScript, new game): reward flag, open the inn.
        new Script()
            .defConst("thanked", 0)
            .loadMap("401", 3, 20)
            .save("init");

        // arrive.sc (401's at-once trigger): turns the save mode on for every game, so the first map
        // load after the inn saves, and puts the first mission while it is new. The pause lets the
        // main menu reset the game data first (it does so right after starting a new game).
        new Script()
            .pause(50)
            .defConst("autosave", 1)                       // save mode on: every map load saves now
            .jumpIfNot("拜见掌柜", 0, "end")
            .putMission(0)
            .save("arrive");

        // keeper.sc (the innkeeper's talk trigger in 401). Missions are tested by their text.
        new Script()
            .jumpIfNot("拜见掌柜", 1, "menu")              // first visit only (mission 0 taken)
            .setNpcEmo(1, 0)
            .showTextBox("客官初来乍到吧？这里是悦来客栈。", 1, 0)
            .showTextBox("在下初到此地，正想打听些消息。", 0, 0)
            .finishMission(0)
            .trailer("arrival")
            .showTextBox("方才那位客人说，唐家岭的山贼又下山了。", 1, 0)
            .label("menu")
            .defConst("choice", 0)                         // ShowList keeps the cursor in flag "choice"
            .showList("有何吩咐？", "打听消息", "接受委托", "告辞")
            .jumpIf("choice", 0, "news")
            .jumpIf("choice", 1, "task")
            .gotoLabel("end")
            .label("news")
            .showTextBox("唐家岭的山贼头目凶得很，少侠千万小心。", 1, 0)
            .gotoLabel("end")
            .label("task")
            .jumpIf("讨伐山贼头目", 2, "done")
            .jumpIf("讨伐山贼头目", 1, "wait")
            .showTextBox("请少侠去唐家岭除掉山贼头目！", 1, 0)
            .putMission(1)
            .setNpcStatus(1, 2)
            .showInfo("接受任务：讨伐山贼头目")
            .gotoLabel("end")
            .label("wait")
            .showTextBox("出了右边的门，就能去唐家岭。", 1, 0)
            .gotoLabel("end")
            .label("done")
            .jumpIf("thanked", 1, "thanks")
            .showTextBox("少侠果然了得！这点谢礼请收下。", 1, 0)
            .extendCmd(5, 17, 3)                           // sub-op 5: item 17 (HP potion) + 3
            .extendCmd(4, 100)                             // sub-op 4: 100 coins
            .defConst("thanked", 1)
            .setNpcStatus(1, 0)
            .showInfo("得到补血药×3，一百文钱")
            .gotoLabel("end")
            .label("thanks")
            .showTextBox("多谢少侠，客栈上下都记着你的恩情。", 1, 0)
            .save("keeper");

        // boss_die.sc (Enemy.bin kind 6 death script).
        new Script()
            .finishMission(1)
            .showInfo("山贼头目被打败了！回客栈告诉掌柜吧。")
            .save("boss_die");
    }

    // ---- arrival.scene (SceneLoader.loadScene, op 51 in keeper.sc): short length, background map, byte
    // actors x {byte layer, short start, short end, short k x {x, y, action, frame}, sprite}, byte
    // effects x {byte type, ...}, byte sections x {byte selector, byte, byte, short start, short end,
    // short w%, short h%, LinearTrack: 4 shorts | TileLink: byte actor}.

    static void scene() {
        Bin s = new Bin().s(80).utf("401");                // 80 ticks on the inn map (reused in place)
        s.b(2);
        // actor 0: the traveller walks in from the door (action 1) and stops (action 0); front layer.
        s.b(2).s(0).s(80).s(3).s(456).s(320).s(1).s(0).s(260).s(320).s(0).s(40).s(260).s(320).s(0).s(80).utf("npc2");
        // actor 1: the innkeeper behind the counter.
        s.b(2).s(0).s(80).s(2).s(200).s(320).s(0).s(0).s(200).s(320).s(0).s(80).utf("npc1");
        s.b(3);
        // frame 20: the door bangs - white/black flash for 6 frames and a 10-frame shake.
        s.b(1).s(20).i(0xFFFFFF).i(0x000000).i(6).bool(true).bool(true).i(10);
        // frames 45 and 60: dialog lines with the speakers' portraits (role 2, role 1).
        s.b(0).s(45).b(2).b(0).utf("旅人：掌柜的，来一壶酒！唐家岭又闹山贼了。");
        s.b(0).s(60).b(1).b(0).utf("掌柜：好嘞，客官稍坐！");
        s.b(2);
        // frames 0-39: camera pans from the door towards the counter; 40-80: it follows actor 0.
        s.b(1).b(0).b(0).s(0).s(39).s(100).s(100).s(320).s(290).s(220).s(290);
        s.b(0).b(0).b(0).s(40).s(80).s(100).s(100).b(0);
        s.save("arrival.scene");

        // dream.scene: 20 ticks on a map of its own (999, loaded for the scene and released after);
        // the traveller walks in the back layer, the camera pans across in one LinearTrack section.
        Bin d = new Bin().s(20).utf("999");
        d.b(1).b(0).s(0).s(20).s(2).s(60).s(208).s(1).s(0).s(200).s(208).s(1).s(20).utf("npc2");
        d.b(0);
        d.b(1).b(1).b(0).b(0).s(0).s(20).s(100).s(80).s(100).s(120).s(220).s(120);
        d.save("dream.scene");
    }

    // ---- MIDI (SoundPlayer): format 0, one track, a few quarter notes.

    static void music() {
        midi("7.mid", 0, 60, 64, 67, 72, 67, 64);          // title menu
        midi("9.mid", 0, 72, 67, 64, 60);                  // sound switched on at the prompt
        midi("inn.mid", 24, 57, 60, 64, 60, 62, 59);       // 401 and 999 (PlaySound.bin)
        midi("field.mid", 73, 62, 65, 69, 67, 65, 62);     // 101
    }

    static void midi(String name, int program, int... notes) {
        Bin t = new Bin().b(0).b(0xC0).b(program);
        for (int n : notes) t.b(0).b(0x90).b(n).b(0x60).b(0x60).b(0x80).b(n).b(0x40);   // on, 96 ticks, off
        t.b(0).b(0xFF).b(0x2F).b(0);
        byte[] track = t.data();
        new Bin().bytes("MThd".getBytes()).i(6).s(0).s(1).s(96)
                 .bytes("MTrk".getBytes()).i(track.length).bytes(track).save(name);
    }
}
