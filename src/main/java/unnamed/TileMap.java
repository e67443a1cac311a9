/*
 * Loads a tile map from a binary resource, keeps its tile grid, per-cell logic types, three sprite
 * layers, actors, warp boxes and drifting background images, and draws the visible part each
 * frame. loadMap drives loading in stream order: readTiles reads the sheets, cells, logic types
 * and sprite layers; then come heroes and objects (or skipped records on a save restore), warps
 * and animations, and finally a backdrop looked up in BackGround.bin. clearCache drops images and
 * raises needsReload. reload then rebuilds them by walking the same sheet names and imageIds slots
 * in the same order, through the shared cursor imageIndex. paint clamps the view, then draws
 * tiles, sprite layers, actors and overlays back to front; centerOnHero and scrollTo move the view
 * within the map.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tile map that scrolls around a larger virtual world and handles loading, parsing, caching its tiles and sprites.
 */
public final class TileMap extends ImageCache {

    public int originX = 0;
    public int originY = 0;
    /**
     * Size of the tile grid in cells, read from the map header; pixelWidth and pixelHeight are
     * derived from these times TILE.
     */
    public int cols, rows;
    /**
     * Number of tile layers, the first index of cells; paint draws them in ascending order, so
     * higher layers cover lower ones.
     */
    private int layers;
    private int viewW, viewH; // viewport size
    private Image cachedImage;
    /**
     * Indexed [layer][row][column]; a cell stays null where the map stored a negative frame, and
     * paint skips such cells.
     */
    private Tile[][][] cells;
    /**
     * Static, so it is shared by every instance; readTiles overwrites it from each map header, and
     * slicing, drawing, clamping and updateBounds all use the value from the last map read.
     */
    public static int TILE = 16;
    public int pixelWidth, pixelHeight; // pixel dimensions
    /**
     * Holds Trigger objects; activateMarkers fires those whose eventType is 1, and the debug draw
     * fills their rectangles.
     */
    public Vector markers = new Vector(10, 10);
    /**
     * Per-cell logic codes indexed [row][column]; canStandAt tests them for walkability and the
     * debug draw tints codes 1 to 4.
     */
    public byte[][] tileTypes; // tile logic types
    public String mapFile, mapTitle;
    public GameScene host;
    /**
     * One door AnimEffect per warp, at the same index as its entry in warps, drawn between the
     * back and interactive sprite layers.
     */
    private GameSprite[] animSprites;
    /**
     * Three sprite layers chosen by layer number 0, 1 and 2 in insertSprites, addSprite and
     * removeSprites; only the middle layer is tied to drawOrder.
     */
    public GameSprite[] backSprites, sprites, foreSprites;
    /**
     * Actor list walked through head and next; paint sorts it before building the draw order.
     */
    public RoleList entities = new RoleList();
    private Vector pendingList = new Vector(4, 4);
    /**
     * Filled by readTiles with back and interactive AnimEffects whose animation has an attack box
     * or a hurt box, and emptied by reset and loadMap.
     */
    private Vector attackable = new Vector(8, 8), collidable = new Vector(8, 8);
    /**
     * Fields are used as a rectangle: kind is the left edge, y the horizontal extent, x the top
     * edge and width the vertical extent, while label, height and depth are passed to
     * SceneLoader.openMap when the hero steps in.
     */
    private Box[] warps;
    /**
     * Drifting images read by readAnimations. frameIndex and offsetX hold the map x and y
     * position, offsetY and width are the step periods in frames, and height and delay count
     * frames toward them.
     */
    private SpriteFrame[] animations;
    private int spare = 0;
    /**
     * Cursor into imageIds[0]; loadMap and reload both restart it at 0 so that each sheet and
     * static sprite gets the same slot on both passes.
     */
    private int imageIndex;
    /**
     * Set by clearCache and cleared once reload or loadMap has created images again; reload does
     * nothing while it is false.
     */
    private boolean needsReload;
    public Image backdrop;
    /**
     * Only row 0 is used, allocated with 512 slots in loadMap, so one map can load at most 512
     * sheets and static sprite images together.
     */
    private byte[][] imageIds; // image cache ids
    /**
     * Sheet resource names kept after loading so reload can open the same sheets again.
     */
    private String[] tileImageNames;
    /**
     * Top-left pixel of the visible area in map coordinates; sprites and actors receive it as
     * their draw offset.
     */
    public int viewX, viewY; // viewport origin
    /**
     * firstTile and lastTile bound the columns and rows paint visits; paddedW and paddedH are the
     * view size rounded up by updateBounds.
     */
    private int firstTileX, firstTileY, paddedW, paddedH, lastTileX, lastTileY;
    /**
     * simpleDraw makes paint draw only actors; while spritesDirty is true, paint rebuilds the
     * actor part of drawOrder instead of replaying it.
     */
    public boolean simpleDraw, spritesDirty = true;
    /**
     * Sized entities.count plus sprites.length; every change to the middle sprite layer allocates
     * it again.
     */
    private GameSprite[] drawOrder;
    private int drawCount;
    /**
     * One-shot request consumed by centerOnHero; scrollTo also clears it.
     */
    public boolean centerOnHero = true;
    /**
     * Set from outside to have paint re-sort the back or fore layer once before drawing it.
     */
    public boolean backSpritesDirty, foreSpritesDirty;

    /**
     * The host scene supplies the canvas, the current hero and the pathfinder; the map holds no
     * data until loadMap runs.
     */
    public TileMap(GameScene host) {
        this.host = host;
    }

    /**
     * Frees image memory while keeping the map's structure, so that a later reload can rebuild
     * every image from tileImageNames and imageIds.
     */
    public final void clearCache() {
        if (GameConfig.debugOn)
            System.out.println("PMap.clear()");
        cachedImage = null;
        // The grid and sprite arrays exist only after readTiles has run, so on a never-loaded map
        // this step only resets the cache and raises needsReload.
        if (cells != null) {
            // Drop tile images so image cache can be freed
            for (int a = 0; a < cells.length; a++)
                for (int b = 0; b < cells[a].length; b++)
                    for (int c = 0; c < cells[a][b].length; c++)
                        if (cells[a][b][c] != null)
                            cells[a][b][c].image = null;
            // Release all sprites and actors
            {
                // update is the same call removeSprites makes on each sprite it drops; here it
                // runs on every sprite of all three layers and on every actor.
                for (int l = 0; l < backSprites.length; l++)
                    backSprites[l].update();
            }
            {
                for (int l = 0; l < sprites.length; l++)
                    sprites[l].update();
            }
            {
                for (int l = 0; l < foreSprites.length; l++)
                    foreSprites[l].update();
            }
            for (Actor act = entities.head; act != null; act = act.next)
                act.update();
        }
        // Runs after the tiles have let go of their frame images, so the base cache is emptied
        // last.
        super.clearCache();
        needsReload = true;
    }

    /**
     * Clears the cache and then drops the grid, logic types, sprite layers, warps, animations and
     * id table; only loadMap builds them again, so paint and reload need a loadMap call first.
     */
    public final void release() {
        clearCache();
        if (cells != null) {
            for (int a = 0; a < cells.length; a++)
                cells[a] = null;
            cells = null;
            for (int a = 0; a < tileTypes.length; a++)
                tileTypes[a] = null;
            tileTypes = null;
            animSprites = null;
            backSprites = null;
            sprites = null;
            foreSprites = null;
            warps = null;
            animations = null;
            for (int i = 0; i < imageIds.length; i++)
                imageIds[i] = null;
            imageIds = null;
        }
    }

    /**
     * Re-creates tile and sprite images from their cache ids after the cache was cleared.
     */
    public final void reload() {
        // The cursor is reset before the early return, so it always starts at slot 0 when
        // rebuilding runs.
        imageIndex = 0;
        if (!needsReload)
            return;
        if (GameConfig.debugOn)
            System.out.println("=================map reload=================");
        // Sheets are reloaded in the order readTiles used, so each takes the same imageIds slot as
        // at load time.
        Image[] sheets = new Image[tileImageNames.length];
        int[] frameCum = new int[tileImageNames.length];
        int totalFrames = 0;
        for (int a = 0; a < sheets.length; a++) {
            sheets[a] = Utils.loadImageFrame("/" + tileImageNames[a], imageIds[0][imageIndex++]);
            // frameCum holds running totals. For example, with TILE 16, a 64x32 sheet gives 4*2 =
            // 8 frames and a 32x32 sheet gives 4, so frameCum is {8, 12} and totalFrames is 12.
            int frames = (sheets[a].getWidth() / TILE) * (sheets[a].getHeight() / TILE);
            frameCum[a] = a == 0 ? frames : frameCum[a - 1] + frames;
            totalFrames += frames;
        }
        Image[] frameImages = new Image[totalFrames];
        // Slice each sheet into tile-sized cells and reuse them for all tiles
        for (int a = 0; a < frameCum.length; a++) {
            // Global frame numbers are laid out sheet by sheet; sheet a owns the range from
            // frameCum[a-1] up to frameCum[a].
            int sheetStartIndex = a == 0 ? 0 : frameCum[a - 1];
            int columns = sheets[a].getWidth() / TILE;
            for (int b = sheetStartIndex; b < frameCum[a]; b++) {
                // The frame's local index is read row by row. Local index 5 on a 4-column sheet
                // with TILE 16 lands at x = (5 % 4) * 16 = 16 and y = (5 / 4) * 16 = 16.
                int xpos = ((b - sheetStartIndex) % columns) * TILE;
                int ypos = ((b - sheetStartIndex) / columns) * TILE;
                frameImages[b] = Image.createImage(sheets[a], xpos, ypos, TILE, TILE, 0);
            }
        }
        for (int a = 0; a < cells.length; a++) {
            for (int b = 0; b < cells[a].length; b++) {
                for (int c = 0; c < cells[a][b].length; c++) {
                    if (cells[a][b][c] != null) {
                        // Each non-null cell gets the frame image matching the frame number stored
                        // at load time.
                        if (cells[a][b][c].frame >= 0) {
                            cells[a][b][c].image = frameImages[cells[a][b][c].frame];
                        }
                    }
                }
            }
        }
        // The padded view size depends on TILE, so it is recomputed after the tiles are rebuilt.
        updateBounds();
        // Release the sliced frames
        {
            // The sliced frames array is cleared once every tile holds its own reference to its
            // frame image.
            for (int j = 0; j < frameImages.length; j++)
                frameImages[j] = null;
        }
        {
            // Static ImageSprites get their image back from the cache under the next imageIds
            // slot; animated sprites are given tick() instead.
            for (int l = 0; l < backSprites.length; l++) {
                if (backSprites[l] instanceof ImageSprite) {
                    ImageSprite imgSprite = (ImageSprite) backSprites[l];
                    imgSprite.image = getImage(imgSprite.label, imageIds[0][imageIndex++]);
                } else backSprites[l].tick();
            }
        }
        {
            for (int l = 0; l < sprites.length; l++) {
                if (sprites[l] instanceof ImageSprite) {
                    ImageSprite imgSprite = (ImageSprite) sprites[l];
                    imgSprite.image = getImage(imgSprite.label, imageIds[0][imageIndex++]);
                } else sprites[l].tick();
            }
        }
        {
            for (int l = 0; l < foreSprites.length; l++) {
                if (foreSprites[l] instanceof ImageSprite) {
                    ImageSprite imgSprite = (ImageSprite) foreSprites[l];
                    imgSprite.image = getImage(imgSprite.label, imageIds[0][imageIndex++]);
                } else foreSprites[l].tick();
            }
        }
        // Actors are ticked after all sprite layers.
        for (Actor act = entities.head; act != null; act = act.next) {
            act.tick();
        }
        // The view is clamped to the map edges and the visible tile range is recomputed. For
        // example, with pixelWidth 640 and viewW 240, a viewX of 500 becomes 400 and lastTileX
        // becomes (400 + 240) / 16 = 40, one past the last column, which is why paint also checks
        // against cols.
        if (viewX < 0) viewX = 0;
        if (viewY < 0) viewY = 0;
        if (viewX > pixelWidth - viewW)
            viewX = pixelWidth - viewW;
        if (viewY > pixelHeight - viewH)
            viewY = pixelHeight - viewH;
        firstTileX = viewX / TILE;
        firstTileY = viewY / TILE;
        lastTileX = (viewX + viewW) / TILE;
        lastTileY = (viewY + viewH) / TILE;
        needsReload = false;
    }

    private void releaseBackdrop() {
        if (backdrop != null)
            backdrop = null;
    }

    /**
     * Empties the actor list, the pending, attackable, collidable and marker lists, and the
     * backdrop; the tile grid and sprite layers are kept.
     */
    public final void reset() {
        entities.clear();
        pendingList.removeAllElements();
        attackable.removeAllElements();
        collidable.removeAllElements();
        markers.removeAllElements();
        entities.clear();
        releaseBackdrop();
    }

    /**
     * fileId and offset are tile coordinates for the hero, used only when the stream holds no
     * record for the current hero. saveRestore skips the stored actor and event records.
     * initMarkers makes readObjects create kind-1 objects and fires eventType-1 markers at the
     * end.
     */
    public final void loadMap(String mapName, int fileId, int offset, boolean saveRestore, boolean initMarkers) {
        // Randomly display tips while map is loading
        int i = Utils.randomBelow(MainGame.tips.length);
        Utils.splitIntoLines(MainGame.tips[i], GameState.screenWidth - 30);
        // The loading screen reads loadProgress and loadTarget; each step raises the target by 10,
        // and waitFrames repaints accordingly.
        MainGame.loadProgress = 0;
        MainGame.loadTarget = 10;
        host.canvas.repaintDisplay();

        // Reset image index
        imageIndex = 0;
        GameState.pendingIndex = -1;
        // The first three characters of the map name give the chapter number
        if (!mapName.equals("999")) {
            String stageCode = mapName.substring(0, 3);
            GameState.currentChapter = Integer.parseInt(stageCode);
        }
        GameState.sprites = null;
        GameState.loadTreasure(mapName);
        // Flag matching stage in the level table
        for (int a = 0; a < MainGame.codes.length; a++) {
            for (int b = 0; b < MainGame.codes[a].length; b++) {
                if (MainGame.codes[a][b].equals(mapName) || (MainGame.codes[a][b] + ".map").equals(mapName)) {
                    GameState.levelStates[a][b][1] = 1;
                    break;
                }
            }
        }
        // Append .map extension when caller omitted it
        if (!mapName.endsWith(".map"))
            mapName = mapName + ".map";
        // The extension is added only after the chapter parse and table lookup, which accept both
        // forms.
        if (!mapName.equals("999.map"))
            GameState.currentMap = mapName;
        GameState.loadMapMusic(mapName);
        mapFile = mapName;
        // The stream is opened before the old map is released; all reads below come from it in the
        // file's fixed order.
        DataInputStream dis = Utils.openResource("/" + mapName);

        // Clear state left behind by the previous map
        MapLoader.clearCache();
        waitFrames();
        MainGame.loadTarget = 20;
        release();
        entities.clear();
        pendingList.removeAllElements();
        attackable.removeAllElements();
        collidable.removeAllElements();
        MainGame.loadTarget = 30;
        markers.removeAllElements();
        entities.clear();
        releaseBackdrop();
        MainGame.loadTarget = 40;
        // A fresh 512-slot id table is created before readTiles starts taking slots from it.
        imageIds = new byte[1][512];
        waitFrames();
        // With the check turned off, checkWarps treats every warp as open until something turns it
        // back on.
        GameState.checkEnabled = false;
        try {
            MainGame.loadTarget = 50;
            // Tile data comes first in the stream, so it must be read before actors, objects,
            // warps and animations.
            readTiles(dis);
            if (!saveRestore) {
                // The two calls differ only in the fourth argument, which depends on whether the
                // host was the canvas's previous state.
                if (host.equals(host.canvas.previousState)) {
                    host.canvas.setGameState(host, 0, false, false, true);
                } else {
                    host.canvas.setGameState(host, 0, false, true, true);
                }
                // The stage-select map also installs its own overlay screen as a separate state.
                if (mapName.equals("999.map")) {
                    // Entering stage select map instantiates the dedicated overlay
                    host.canvas.stageSelect = new StageSelectScreen(host.canvas);
                    host.canvas.setGameState(host.canvas.stageSelect, -1, true, true, true);
                }
                host.tipIndex = Utils.randomBelow(host.tips.length);
                host.tipScroll = 0;
            }
            MainGame.loadTarget = 60;
            boolean heroLoaded = false;
            waitFrames();
            if (saveRestore) {
                // When restoring from save, skip the stored actors and objects
                heroLoaded = true;
                // Each actor record takes 4+4+4+1+1 = 14 bytes, so three stored actors are skipped
                // as 42 bytes.
                int heroCount = dis.readInt();
                // Actor record: x(int), y(int), id(int), mode(byte), frame(byte)
                dis.skip(heroCount * (4 + 4 + 4 + 1 + 1));
                skipEvents(dis);
            } else {
                // When a record matches the current hero, readHeroes returns true and the fallback
                // placement below is skipped.
                heroLoaded = readHeroes(dis);
                readObjects(dis, initMarkers);
            }
            waitFrames();
            MainGame.loadTarget = 70;
            // Read warp zones and their door sprites
            waitFrames();
            // Each warp record is a UTF target name, a short horizontal extent, short left edge,
            // short vertical extent, short top edge, then two ints passed on to openMap.
            byte count = dis.readByte();
            warps = new Box[count];
            animSprites = new GameSprite[count];
            for (int i2 = 0; i2 < count; i2++) {
                warps[i2] = new Box();
                warps[i2].label = dis.readUTF();
                warps[i2].y = dis.readShort();
                // A zero extent defaults to 16 pixels in either direction, not to TILE.
                warps[i2].y = warps[i2].y == 0 ? 16 : warps[i2].y;
                warps[i2].kind = dis.readShort();
                warps[i2].width = dis.readShort();
                warps[i2].width = warps[i2].width == 0 ? 16 : warps[i2].width;
                warps[i2].x = dis.readShort();
                warps[i2].height = dis.readInt();
                warps[i2].depth = dis.readInt();
                AnimEffect door = new AnimEffect();
                // The door sprite covers the warp rectangle; all doors share the animation file
                // named by GameConfig.mapLink.
                door.x = warps[i2].kind;
                door.y = warps[i2].x;
                door.width = warps[i2].y;
                door.height = warps[i2].width;
                door.sprite = new Sprite("/" + GameConfig.mapLink);
                door.imagePath = door.sprite.data.path;
                door.frame = 0;
                animSprites[i2] = door;

            } // for warp objects

            waitFrames();

            // Scrolling background layers
            readAnimations(dis);

            // Look up the current map's background image in the index file
            MainGame.loadTarget = 80;
            // Errors reading the index file are printed and loading continues. The title is
            // assigned only when an entry's name equals the map name (with extension), so
            // otherwise the value from an earlier load stays.
            try {
                DataInputStream bgStream = Utils.openResource("/BackGround.bin");
                GameData.levelIndices = new int[bgStream.readInt()];
                for (int j2 = 0; j2 < GameData.levelIndices.length; j2++) {
                    GameData.levelIndices[j2] = bgStream.readByte();
                }
                GameData.items = new TextEntry[bgStream.readInt()];
                for (int level = 0; level < GameData.items.length; level++) {
                    TextEntry entry = new TextEntry();
                    entry.name = bgStream.readUTF();
                    entry.value = bgStream.readUTF();
                    GameData.items[level] = entry;
                    if (entry.name.equals(mapName)) {
                        // An entry value of "-1" means the map has no backdrop.
                        if (!entry.value.equals("-1")) {
                            GameData.title = "" + entry.value;
                            break;
                        } else {
                            GameData.title = null;
                            break;
                        }
                    }
                }
                bgStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (GameData.title != null)
                backdrop = Utils.loadImage("/" + GameData.title);
            // Tile coordinates are turned into pixels; with TILE 16, fileId 3 and offset 5 become
            // 48 and 80.
            if (!heroLoaded)
                host.moveHeroes(fileId * TILE, offset * TILE);
            waitFrames();
            host.resetActors();
            waitFrames();
            // Sized to hold every actor and every interactive sprite for paint's combined
            // ordering.
            drawOrder = new GameSprite[entities.count + sprites.length];
            spritesDirty = true;
            waitFrames();
            updateBounds();
            waitFrames();
            MainGame.loadTarget = 90;
            // Only a fresh load recenters; a restored save keeps its own view position.
            if (!saveRestore) {
                centerOnHero = true;
                centerOnHero();
            }
            waitFrames();
            MainGame.loadTarget = 100;
            // Save mode 1 autosaves to slot 0 after every map load.
            if (GameState.saveMode == 1)
                SaveManager.save(0);
            waitFrames();
            // Markers fire last, once the hero, actors and view are in place.
            if (initMarkers)
                activateMarkers();
        } catch (IOException e) {
        }
        // The stream is closed even after a failed read; an IOException ends loading at the record
        // that failed and skips the remaining steps.
        try {
            dis.close();
        } catch (IOException e) {
        }
        if (mapTitle != null)
            mapTitle.equals("");
        // All images were just created, so no reload is pending.
        needsReload = false;
    }

    /**
     * Repaints once per 10 between loadProgress and loadTarget, sleeping 10 ms each time; progress
     * 0 and target 50 give 5 repaints. loadProgress is not changed here.
     */
    private void waitFrames() {
        for (int a = MainGame.loadProgress; a < MainGame.loadTarget; a += 10) {
            host.canvas.repaintDisplay();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Only markers of event type 1 run automatically after loading; the others are left for other
     * code to fire.
     */
    private void activateMarkers() {
        Trigger marker;
        for (int i = 0; i < markers.size(); i++) {
            marker = (Trigger) markers.elementAt(i);
            if (marker.eventType == 1)
                marker.tryTrigger(host);
        }
    }

    /**
     * Each record is a UTF image name, a short x, a short y, a byte x-step period, a byte y-step
     * period and a behind-tiles flag; a trailing int is read and discarded.
     */
    private void readAnimations(DataInputStream dis) throws IOException {
        byte animationCount = dis.readByte();
        animations = new SpriteFrame[animationCount];
        for (int i = 0; i < animations.length; i++) { // read animations
            // The SpriteFrame keeps this map as its owner, which paintAnimations uses for the view
            // offset and map size.
            animations[i] = new SpriteFrame(this);
            animations[i].name = dis.readUTF();
            animations[i].image = Utils.loadImage("/" + animations[i].name);
            animations[i].frameIndex = dis.readShort();
            animations[i].offsetX = dis.readShort();
            animations[i].offsetY = dis.readByte();
            animations[i].width = dis.readByte();
            animations[i].behindTiles = dis.readBoolean();
        }
        dis.readInt();
    }

    /**
     * Moves past the event block without building anything; each record is read field by field so
     * the stream stays aligned.
     */
    private static void skipEvents(DataInputStream dis) throws IOException {
        int eventCount = dis.readInt();
        for (int i = 0; i < eventCount; i++) {
            dis.skip(3 * 4);
            dis.readBoolean();
            dis.readUTF();
            dis.skip(4);
            dis.readBoolean();
        }
    }

    /**
     * Every field is read even when the object is not created, so skipping an object keeps the
     * stream aligned with the next record.
     */
    private void readObjects(DataInputStream dis, boolean loadObjects) throws IOException {
        int objectCount = dis.readInt();
        for (int j = 0; j < objectCount; j++) {
            short x = dis.readShort();
            short y = dis.readShort();
            short w = dis.readShort();
            short h = dis.readShort();
            byte kind = dis.readByte();
            boolean reusable = dis.readBoolean();
            String path = "/" + dis.readUTF();
            short effectCode = dis.readShort();
            boolean dropItem = dis.readBoolean();
            // Objects of kind 1 are only created when markers are initialised
            if (loadObjects || kind != 1) {
                SceneLoader.addRole(this, x, y, w, h, kind, reusable, path, effectCode, dropItem);
            }
        } // for objects
    }

    /**
     * Each record is an int x, int y, int actor id, a byte mode and a byte frame. A record whose
     * id matches the current hero moves that hero; any other id creates a new Actor and adds it to
     * entities. Returns whether the hero was found.
     */
    private boolean readHeroes(DataInputStream dis) throws IOException {
        boolean loadObjects = false;
        // Called on the entity list before any records are read.
        host.visitActors(entities);
        int heroCount = dis.readInt();
        for (int j = 0; j < heroCount; j++) {
            int cellX = dis.readInt();
            int nextX = dis.readInt();
            int foe = dis.readInt();
            byte dirFrame = dis.readByte();
            byte state = dis.readByte();
            Actor hero = null;
            if (foe == host.getCurrentHero().id) {
                hero = host.getCurrentHero();
                host.moveHeroes(cellX, nextX);
                loadObjects = true;
                if (GameConfig.debugOn)
                    System.out.println("hero load at " + cellX + " " + nextX);
            } else {
                hero = new Actor(foe, host.getCurrentHero(), host.pathfinder, this);
                entities.add(hero);
            }
            // Position, mode and frame are applied the same way whether the actor was reused or
            // newly created.
            hero.setPosition(cellX, nextX);
            hero.setMode(dirFrame);
            hero.setFrame(state);
        }
        return loadObjects;
    }

    /**
     * Reads the tile section: sheet names, title, tile size, grid size, frame numbers, transforms,
     * logic types, placed objects, then the back, interactive and foreground sprite layers, in
     * that order.
     */
    private void readTiles(DataInputStream dis) throws IOException {
        tileImageNames = new String[dis.readByte()];
        for (int i = 0; i < tileImageNames.length; i++)
            tileImageNames[i] = dis.readUTF();
        mapTitle = dis.readUTF();
        int tw = dis.readInt(), th = dis.readInt();
        TILE = tw;
        TILE = th;
        Image[] images = new Image[tileImageNames.length];
        int[] frameCum = new int[tileImageNames.length];
        int totalFrameCount = 0;
        for (int i = 0; i < images.length; i++) {
            images[i] = Utils.loadImageFrame("/" + tileImageNames[i], imageIds[0][imageIndex++]);
            // frameCum holds running frame totals used to map a global frame number to its sheet;
            // two sheets of 8 and 4 frames give {8, 12}.
            totalFrameCount += (images[i].getWidth() / tw) * (images[i].getHeight() / th);
            frameCum[i] = totalFrameCount;
        }
        cols = dis.readInt();
        rows = dis.readInt();
        layers = dis.readByte();
        pixelWidth = TILE * cols;
        pixelHeight = TILE * rows;
        // The view always matches the screen size.
        viewW = GameState.screenWidth;
        viewH = GameState.screenHeight;
        cells = new Tile[layers][rows][cols];
        Image[] frameImages = new Image[totalFrameCount];
        for (int i = 0; i < frameCum.length; i++) { // extract frames from images
            int sheetStartIndex = i == 0 ? 0 : frameCum[i - 1];
            int columns = images[i].getWidth() / TILE;
            for (int j = sheetStartIndex; j < frameCum[i]; j++) {
                int xpos = ((j - sheetStartIndex) % columns) * TILE;
                int ypos = ((j - sheetStartIndex) / columns) * TILE;
                frameImages[j] = Image.createImage(images[i], xpos, ypos, TILE, TILE, 0);
            } // for each frame
        } // for each image
        Image frameImage;
        int frame;
        // Frame numbers are stored layer by layer, then column by column, with rows innermost,
        // while cells is indexed row before column.
        for (int j = 0; j < layers; j++) {
            for (int column = 0; column < cols; column++) {
                for (int tab = 0; tab < rows; tab++) {
                    frame = dis.readInt(); // indexes frames
                    // A negative frame number marks an empty cell, which stays null.
                    if (frame >= 0) {
                        frameImage = frameImages[frame];
                        cells[j][tab][column] = new Tile(frameImage, frame);
                    }
                }
            }
        }
        // The shared frames array is cleared once the tiles hold their own references.
        for (int i = 0; i < totalFrameCount; i++)
            frameImages[i] = null;
        for (int l = 0; l < layers; l++) {
            for (int column = 0; column < cols; column++) {
                for (int tab = 0; tab < rows; tab++) {
                    // One transform byte is read per cell, even for empty ones, so the stream
                    // stays aligned.
                    byte transform = dis.readByte(); // flip/rotate
                    if (cells[l][tab][column] != null) {
                        cells[l][tab][column].setTransform(transform);
                    }
                }
            }
        }
        // Logic codes are also stored column-major.
        tileTypes = new byte[rows][cols];
        for (int column = 0; column < cols; column++)
            for (int tab = 0; tab < rows; tab++)
                tileTypes[tab][column] = dis.readByte(); // tile logic
        // Optional list of placed objects
        if (dis.readBoolean()) {
            int listSize = dis.readInt();
            int a, b, c;
            for (int i = 0; i < listSize; i++) {
                a = dis.readInt();
                b = dis.readInt();
                c = dis.readInt();
                SceneLoader.placeObject(host, a, b, c, host.world);
            }
        }
        // read animated background tiles
        int backCount = dis.readInt();
        backSprites = new GameSprite[backCount];
        for (int i = 0; i < backCount; i++) {
            GameSprite animSprite = null;
            // A true flag means an animated sprite, given by animation id and file path; a false
            // flag means a static image with a transform byte and an image label.
            if (dis.readBoolean()) {
                int animId = dis.readInt();
                String path = dis.readUTF();
                AnimEffect effect = new AnimEffect();
                effect.setAnimation(path, animId);
                // Effects whose animation has an attack box or a hurt box are also registered in
                // those lists; foreground effects never are.
                if (effect.sprite.hasAttackBox(animId))
                    attackable.addElement(effect);
                if (effect.sprite.hasHurtBox(animId))
                    collidable.addElement(effect);
                animSprite = effect;
            } else {
                ImageSprite imgSprite = new ImageSprite();
                imgSprite.transform = dis.readByte();
                imgSprite.label = dis.readUTF();
                // Static images take the next imageIds slot, in the same order reload walks them.
                imgSprite.image = getImage(imgSprite.label, imageIds[0][imageIndex++]);
                animSprite = imgSprite;
            }
            animSprite.id = i;
            animSprite.x = dis.readInt();
            animSprite.y = dis.readInt();
            animSprite.width = dis.readInt();
            animSprite.height = dis.readInt();
            // This short is read and discarded; the next short becomes baseOffset.
            dis.readShort();
            animSprite.baseOffset = dis.readShort();
            backSprites[i] = animSprite;
        }
        // read animated interactive layer tiles
        int spriteCount = dis.readInt();
        sprites = new GameSprite[spriteCount];
        for (int i = 0; i < spriteCount; i++) {
            GameSprite animSprite = null;
            if (dis.readBoolean()) {
                int animId = dis.readInt();
                String path = dis.readUTF();
                AnimEffect effect = new AnimEffect();
                effect.setAnimation(path, animId);
                if (effect.sprite.hasAttackBox(animId))
                    attackable.addElement(effect);
                if (effect.sprite.hasHurtBox(animId))
                    collidable.addElement(effect);
                animSprite = effect;
            } else { // otherwise a static image sprite
                ImageSprite imgSprite = new ImageSprite();
                imgSprite.transform = dis.readByte();
                imgSprite.label = dis.readUTF();
                imgSprite.image = getImage(imgSprite.label, imageIds[0][imageIndex++]);
                animSprite = imgSprite;
            }
            animSprite.id = i;
            animSprite.x = dis.readInt();
            animSprite.y = dis.readInt();
            animSprite.width = dis.readInt();
            animSprite.height = dis.readInt();
            dis.readShort();
            animSprite.baseOffset = dis.readShort();
            sprites[i] = animSprite;
        }
        // read animated foreground tiles
        spriteCount = dis.readInt();
        foreSprites = new GameSprite[spriteCount];
        for (int i = 0; i < spriteCount; i++) {
            GameSprite animSprite = null;
            if (dis.readBoolean()) { // if anim id and data
                int animId = dis.readInt();
                String path = dis.readUTF();
                AnimEffect effect = new AnimEffect();
                effect.setAnimation(path, animId);
                animSprite = effect;
            } else {
                ImageSprite imgSprite = new ImageSprite();
                imgSprite.transform = dis.readByte();
                imgSprite.label = dis.readUTF();
                imgSprite.image = getImage(imgSprite.label, imageIds[0][imageIndex++]);
                animSprite = imgSprite;
            }
            animSprite.id = i;
            animSprite.x = dis.readInt();
            animSprite.y = dis.readInt();
            animSprite.width = dis.readInt();
            animSprite.height = dis.readInt();
            dis.readShort();
            animSprite.baseOffset = dis.readShort();
            foreSprites[i] = animSprite;
        }
    }

    /**
     * Sorts sprites by their bottom edge.
     *
     * @param arr set of objects with bottom value to sort by
     */
    private static void sortByDepth(GameSprite[] arr) {
        // Exchange sort putting ascending getBottom first, so sprites lower on the screen are
        // drawn later; it takes O(n²) comparisons and may reorder sprites with equal bottoms.
        int i, j;
        GameSprite o, u;
        for (i = 0; i < arr.length; i++)
            for (j = i + 1; j < arr.length; j++) {
                o = arr[i];
                u = arr[j];
                if (o.getBottom() > u.getBottom()) {
                    arr[i] = u;
                    arr[j] = o;
                }
            } // for each element
    }

    /**
     * Appends the new sprites to layer 0, 1 or 2 and stores the result as that layer; any other
     * layer number leaves sprArray null and the concatenation fails.
     */
    public final void insertSprites(GameSprite[] newSprs, int layer) {
        GameSprite[] sprArray = null;
        switch (layer) {
            case 0:
                sprArray = backSprites;
                break;
            case 1:
                sprArray = sprites;
                System.out.println("before insert " + sprites.length);
                break;
            case 2:
                sprArray = foreSprites;
                break;
            default:
        }
        Vector spriteList = new Vector(sprArray.length + newSprs.length);
        for (int i = 0; i < sprArray.length; i++)
            spriteList.addElement(sprArray[i]);
        for (int i = 0; i < newSprs.length; i++)
            spriteList.addElement(newSprs[i]);
        GameSprite[] newArray = new GameSprite[spriteList.size()];
        spriteList.copyInto(newArray);
        switch (layer) {
            case 0:
                backSprites = newArray;
                break;
            case 1:
                sprites = newArray;
                System.out.println("after insert " + sprites.length);
                drawOrder = new GameSprite[entities.count + sprites.length];
                spritesDirty = true;
                break;
            case 2:
                foreSprites = newArray;
                break;
            default:
        }
        // newArray is the same object now held by the layer field, so sorting it sorts the stored
        // layer.
        sortByDepth(newArray);

    }

    /**
     * Same as insertSprites for a single sprite: copy the layer, append the sprite, store and
     * sort.
     */
    public final void addSprite(GameSprite newSpr, int layer) {
        GameSprite[] sprArray = null;
        switch (layer) {
            case 0:
                sprArray = backSprites;
                break;
            case 1:
                sprArray = sprites;
                break;
            case 2:
                sprArray = foreSprites;
                break;
            default:
        }
        Vector spriteList = new Vector(sprArray.length + 1);
        for (int i = 0; i < sprArray.length; i++)
            spriteList.addElement(sprArray[i]);
        spriteList.addElement(newSpr);
        GameSprite[] newArray = new GameSprite[spriteList.size()];
        spriteList.copyInto(newArray);
        switch (layer) {
            case 0:
                backSprites = newArray;
                break;
            case 1:
                sprites = newArray;
                drawOrder = new GameSprite[entities.count + sprites.length];
                spritesDirty = true;
                break;
            case 2:
                foreSprites = newArray;
                break;
            default:
        }
        sortByDepth(newArray);

    }

    /**
     * Keeps the layer's sprites that equal none of the given ones, in their order, and calls
     * update on each removed sprite.
     */
    public final void removeSprites(GameSprite[] removed, int layer) {
        GameSprite[] sprArray = null;
        switch (layer) {
            case 0:
                sprArray = backSprites;
                break;
            case 1:
                sprArray = sprites;
                break;
            case 2:
                sprArray = foreSprites;
                break;
            default:
        }
        // Returning early also avoids creating a Vector with capacity -1, which would throw.
        if (sprArray.length == 0)
            return; // nothing to remove
        Vector spriteList = new Vector(sprArray.length - 1);
        boolean found;
        for (int i = 0; i < sprArray.length; i++) {
            GameSprite spr = sprArray[i];
            found = false;
            for (int j = 0; j < removed.length; j++) {
                if (spr.equals(removed[j])) {
                    found = true;
                    break;
                }
            }
            if (found)
                spr.update();
            else
                spriteList.addElement(spr);
        }
        GameSprite[] newArray = new GameSprite[spriteList.size()];
        spriteList.copyInto(newArray);
        switch (layer) {
            case 0:
                backSprites = newArray;
                break;
            case 1:
                sprites = newArray;
                drawOrder = new GameSprite[entities.count + sprites.length];
                spritesDirty = true;
                break;
            case 2:
                foreSprites = newArray;
                break;
            default:
        }
        sortByDepth(newArray);

    }

    /**
     * Same exchange sort by bottom edge as sortByDepth, used for the back and fore layers when
     * their dirty flags are set.
     */
    private static void sortDrawOrder(GameSprite[] arr) {
        int i, j;
        GameSprite o, u;
        for (i = 0; i < arr.length; i++)
            for (j = i + 1; j < arr.length; j++) {
                o = arr[i];
                u = arr[j];
                if (o.getBottom() > u.getBottom()) {
                    // swap elements
                    arr[i] = u;
                    arr[j] = o;
                }
            } // for each element
    }

    /**
     * Draws the map layers, sprites, actors and overlays at the current view position.
     *
     * @param g graphics to draw into
     */
    public final void paint(Graphics g, int sX, int sY, boolean portal) {
        // Back-to-front order: behind-tile animations, tile layers, back sprites, warp doors,
        // interactive sprites, actors, overlays, foreground sprites, then front animations.
        g.translate(0, 0);
        GameSprite spr = null;
        // Simple draw loop, no checks, no occlusion but fast
        if (simpleDraw) {
            for (Actor act = entities.head; act != null; act = act.next) {
                if (act.collidesWith(viewX, viewY, viewW, viewH))
                    act.paint(g, viewX, viewY);
            }
            g.translate(0, 0);
            return;
        }
        paintAnimations(g, true);

        {
            // Every branch stores the same sprite, so drawOrder always starts with the interactive
            // sprites and drawCount ends equal to their count.
            entities.sort();
            drawCount = 0;
            Actor act = entities.head;
            GameSprite[] spr2 = sprites;
            if (spr2 != null && spr2.length != 0) {
                for (int i = 0; i < spr2.length; i++) {
                    spr = spr2[i];
                    if (!portal) {
                        drawOrder[drawCount] = spr;
                        drawCount++;
                    } else if (act != null) {
                        drawOrder[drawCount] = spr;
                        drawCount++;
                    } else {
                        drawOrder[drawCount] = spr;
                        drawCount++;
                    }
                }
            }
        }

        // Clamps the view and recomputes the visible tile range before drawing tiles.
        if (viewX < 0) viewX = 0;
        if (viewY < 0) viewY = 0;
        if (viewX > pixelWidth - viewW)
            viewX = pixelWidth - viewW;
        if (viewY > pixelHeight - viewH)
            viewY = pixelHeight - viewH;
        firstTileX = viewX / TILE;
        firstTileY = viewY / TILE;
        lastTileX = (viewX + viewW) / TILE;
        lastTileY = (viewY + viewH) / TILE;
        // Screen position is the tile's offset from the first visible tile minus the view's offset
        // within that tile. With TILE 16 and viewX 37, firstTileX is 2 and the offset is 5, so
        // column 2 is drawn at -5 and column 3 at 11.
        int l = viewX % TILE;
        int k = viewY % TILE;
        int l2 = 0;
        int k2 = 0;
        for(int l1 = 0; l1 < layers; l1++) {
            // lastTileX and lastTileY can reach cols and rows, so the loops also stop at the grid
            // size.
            for(int i2 = firstTileY; i2 <= lastTileY && i2 < rows; i2++) {
                for(int j2 = firstTileX; j2 <= lastTileX && j2 < cols; j2++) {
                    if(cells[l1][i2][j2] != null) {
                        l2 = -l + (j2 - firstTileX) * TILE;
                        k2 = -k + (i2 - firstTileY) * TILE;
                        cells[l1][i2][j2].draw(g, l2, k2);

                        if(GameConfig.debugDraw) {
                            if(tileTypes[i2][j2] != 0) {
                                if(tileTypes[i2][j2] == 1) {
                                    g.setColor(0xff0000);
                                    g.fillRect(l2, k2, TILE, TILE);
                                } else if(tileTypes[i2][j2] == 2) {
                                    g.setColor(0x666666);
                                    g.fillRect(l2, k2, TILE, TILE);
                                } else if(tileTypes[i2][j2] == 3) {
                                    g.setColor(0xfff000);
                                    g.fillRect(l2, k2, TILE, TILE);
                                } else if(tileTypes[i2][j2] == 4) {
                                    g.setColor(0xffffff);
                                    g.fillRect(l2, k2, TILE, TILE);
                                }
                            } else {
                                // show marker areas
                                for(int i = 0; i < markers.size(); i++) {
                                    Trigger marker = (Trigger) markers.elementAt(i);
                                    g.setColor(0x0000ff);
                                    g.fillRect(marker.rect.left, marker.rect.top, marker.rect.width, marker.rect.height);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The back layer is re-sorted only when flagged, and the flag is cleared.
        if (backSpritesDirty) {
            sortDrawOrder(backSprites);
            backSpritesDirty = false;
        }
        paintSprites(backSprites, g, viewX, viewY);
        paintSprites(animSprites, g, viewX, viewY);
        // the interactive layer goes over the tiles and the back layer, under the actors
        paintSprites(sprites, g, viewX, viewY);
        {
            // While dirty, actors are appended after the sprites and painted in sorted order only
            // when portal is true; otherwise the first drawCount entries of drawOrder are
            // replayed.
            GameSprite[] spr2 = sprites;
            if (spritesDirty) {
                // drawOrder is allocated again if actors or sprites changed in number since it was
                // sized.
                if (drawOrder.length != entities.count + spr2.length) {
                    drawOrder = new GameSprite[(entities.count + spr2.length)];
                }
                entities.sort();
                drawCount = 0;
                Actor act = entities.head;
                if (spr2 != null && spr2.length != 0) {
                    if (portal && act != null) {
                        drawOrder[drawCount] = act;
                        drawCount++;
                        if (act.collidesWith(viewX, viewY, viewW, viewH))
                            act.paint(g, viewX, viewY);
                        while (act.next != null) {
                            act = act.next;
                            drawOrder[drawCount] = act;
                            drawCount++;
                            if (act.collidesWith(viewX, viewY, viewW, viewH))
                                act.paint(g, viewX, viewY);
                        }
                    }
                } else if (portal) {
                    drawOrder[drawCount] = act;
                    drawCount++;
                    act.paint(g, viewX, viewY);
                    while (act.next != null) {
                        act = act.next;
                        drawOrder[drawCount] = act;
                        drawCount++;
                        act.paint(g, viewX, viewY);
                    }
                }
            } else {
                for (int i = 0; i < drawCount; i++) {
                    spr = drawOrder[i];
                    if (spr.collidesWith(viewX, viewY, viewW, viewH))
                        spr.paint(g, viewX, viewY);
                }
            }
        }
        // Overlays drawn on top of the map
        if (GameState.sprites != null) {
            for (int i = 0; i < GameState.sprites.length; i++) {
                if (GameState.sprites[i] != null) {
                    GameState.sprites[i].paint(g, viewX, viewY);
                }
            }
        }
        if (foreSpritesDirty) {
            sortDrawOrder(foreSprites);
            foreSpritesDirty = false;
        }
        paintSprites(foreSprites, g, viewX, viewY);
        paintAnimations(g, false);
        g.translate(0, 0);
    }

    /**
     * Draws the animations whose behind-tiles flag matches the argument. Anchor 20 is
     * Graphics.TOP|LEFT, so each image is placed by its top-left corner and drawn only if it
     * overlaps the screen.
     */
    private void paintAnimations(Graphics g, boolean behindTiles) {
        for (int i = 0; i < animations.length; i++) {
            if (animations[i].behindTiles == behindTiles) {
                SpriteFrame inst = animations[i];
                int xpos = inst.frameIndex - inst.owner.viewX;
                int ypos = inst.offsetX - inst.owner.viewY;
                if (xpos + inst.image.getWidth() >= 0 &&
                        xpos <= GameState.screenWidth &&
                        ypos + inst.image.getHeight() >= 0 &&
                        ypos <= GameState.screenHeight) {
                    g.drawImage(inst.image, xpos, ypos, 20);
                }
                // Both counters advance every frame. When the x counter reaches a non-zero period
                // it resets and moves the image one pixel right; with a period of 3 the image
                // moves one pixel every third frame. A zero period never moves it.
                inst.height++;
                inst.delay++;
                if (inst.offsetY != 0) {
                    if (inst.height == inst.offsetY) {
                        inst.height = 0;
                        inst.frameIndex++;
                    }
                }
                if (inst.width != 0) {
                    if (inst.delay == inst.width) {
                        inst.delay = 0;
                        inst.offsetX++;
                    }
                }
                // An image that leaves the map wraps around: past the right edge it returns to x
                // 0, and fully past the left edge it reappears at pixelWidth; the same holds
                // vertically.
                if (inst.frameIndex + inst.image.getWidth() < 0)
                    inst.frameIndex = inst.owner.pixelWidth;
                else if (inst.frameIndex > inst.owner.pixelWidth)
                    inst.frameIndex = 0;
                if (inst.offsetX + inst.image.getHeight() < 0)
                    inst.offsetX = inst.owner.pixelHeight;
                else if (inst.offsetX > inst.owner.pixelHeight)
                    inst.offsetX = 0;
            }
        } // for each animation
    }

    /**
     * Draws only sprites that overlap the view rectangle, passing xOff and yOff as their draw
     * offset.
     */
    private void paintSprites(GameSprite[] sprs, Graphics g, int xOff, int yOff) {
        GameSprite spr;
        for (int i = 0; i < sprs.length; i++) {
            spr = sprs[i];
            if (spr.collidesWith(viewX, this.viewY, viewW, viewH))
                spr.paint(g, xOff, yOff);
        }
    }

    /**
     * Cells outside the logic grid are never standable, and the actor's own cell always is.
     * Movement type 1 is blocked by codes 1 and 2, movement type 3 by code 21, and any other
     * movement type gets false.
     */
    public final boolean canStandAt(Actor actor, int col, int row) {
        // Exclude anything outside of map boundaries
        if (col < 0 || row < 0 ||
                col >= tileTypes[0].length ||
                row >= tileTypes.length) {
            return false;
        }
        if (actor != null && actor.cellX == col && actor.cellY == row)
            return true;

        boolean result = false;
        // Movement type 1 is blocked by tile types 1 and 2, type 3 by tile type 21
        if (actor.steps == 1) {
            if (tileTypes[row][col] != 1 && tileTypes[row][col] != 2) {
                result = true;
            } else {
                result = false;
            }
        } else if (actor.steps == 3) {
            if (tileTypes[row][col] != 21) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public static int getTileSize() {
        return TILE;
    }

    public final int getWidthTiles() {
        return cols;
    }

    /**
     * Uses the actor with GameState.focusId, falling back to the current hero and recording its
     * id. The view is centred on it and clamped: with viewW 240 and pixelWidth 640, an actor at x
     * 100 gives 0 and one at x 600 gives min(480, 400) = 400.
     */
    public final void centerOnHero() {
        if (centerOnHero) {
            Actor actor = entities.findById(GameState.focusId);
            if (actor == null) {
                actor = host.getCurrentHero();
                GameState.focusId = actor.id;
            }

            int l = actor.x - (viewW >> 1) > 0 ? actor.x - (viewW >> 1) : 0;
            int r = actor.y - (viewH >> 1) > 0 ? actor.y - (viewH >> 1) : 0;
            l = l < pixelWidth - viewW ? l : pixelWidth - viewW;
            r = r < pixelHeight - viewH ? r : pixelHeight - viewH;
            // The last check keeps the view from going negative when the map is smaller than the
            // screen.
            setView(l > 0 ? l : 0, r > 0 ? r : 0);
            centerOnHero = false;
        }
    }

    /**
     * Applies the same clamping as centerOnHero to an explicit position and cancels any pending
     * recenter.
     */
    public final void scrollTo(int l, int r) {
        l = l > 0 ? l : 0;
        r = r > 0 ? r : 0;

        l = l < pixelWidth - viewW ? l : pixelWidth - viewW;
        r = r < pixelHeight - viewH ? r : pixelHeight
                - viewH;
        setView(l > 0 ? l : 0, r > 0 ? r : 0);
        centerOnHero = false;
    }

    /**
     * A warp is active only when its count is 0, taken from GameState.checkValues at the same
     * index when checks are enabled. It fires when either point 8 pixels left or right of x lies
     * within its horizontal range and y within its vertical range; with left edge 100 and extent
     * 16, x = 110 hits through x - 8 = 102.
     */
    public final void checkWarps(int x, int y) {
        for (int a = 0; a < warps.length; a++) {
            if (GameState.checkEnabled)
                warps[a].count = GameState.checkValues[a];
            else
                warps[a].count = 0;
            if (warps[a].count == 0) {
                if ((x - 8 <= warps[a].kind + warps[a].y && x - 8 >= warps[a].kind &&
                        y <= warps[a].x + warps[a].width &&
                        y >= warps[a].x) ||
                        (x + 8 <= warps[a].kind + warps[a].y && x + 8 >= warps[a].kind &&
                                y <= warps[a].x + warps[a].width &&
                                y >= warps[a].x)) {
                    SceneLoader.openMap(host.canvas,
                            warps[a].label, warps[a].height, warps[a].depth);
                }
            } // if not counted
        } // for each warp box
    }

    /**
     * Makes the next paint rebuild the actor part of drawOrder.
     */
    public final void markSpritesDirty() {
        spritesDirty = true;
    }

    /**
     * Stores the view origin as given; callers clamp it first.
     */
    private void setView(int newX, int newY) {
        viewX = newX;
        viewY = newY;
    }

    /**
     * Rounds the view size up to whole tiles plus a margin. A size that is not a multiple of TILE
     * is rounded down and given two extra tiles, so 250 with TILE 16 gives 15*16 + 32 = 272; an
     * exact multiple gets one extra tile, so 240 gives 256.
     */
    private final void updateBounds() {
        paddedW = viewW;
        paddedH = viewH;
        if (viewW % TILE != 0)
            paddedW = viewW / TILE * TILE + (TILE << 1);
        else
            paddedW += TILE;
        if (viewH % TILE != 0)
            paddedH = viewH / TILE * TILE + (TILE << 1);
        else
            paddedH += TILE;
    }
}
