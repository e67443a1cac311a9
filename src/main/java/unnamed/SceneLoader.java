package unnamed;

import java.io.DataInputStream;

/**
 * Helpers for looking up named entries, setting up dialog text, adding roles,
 * loading scenes and placing objects and animations.
 */
public final class SceneLoader {
    public static ItemSlot findSprite(String sprite) {
        ItemSlot entry;
        for (int i = 0; i < GameState.items.length; ++i) {
            if (GameState.items[i] == null) continue;
            entry = GameState.items[i];

            if (entry.name.equals(sprite)) return entry;
        }
        return null;
    }

    /**
     * Fetches the entity type matching a given class by name.
     *
     * @param  type  Unique name of the type to fetch
     *
     * @return  The type associated to the name, or null if it was not found
     */
    public static SaveSlot findTypeByName(String type) {
        for (int i = 0; i < GameState.missions.length; ++i) {
            if (GameState.missions[i].text.equals(type))
                return GameState.missions[i];
        }
        return null;
    }

    public static SaveSlot findTypeByIndex(int type) {
        if (type < GameState.missions.length)
            return GameState.missions[type];
        else
            return null;
    }

    /**
     * Attempts to find a value by name in the lookup table.
     *
     * @param  name  Unique name of the value to fetch
     *
     * @return  The value matching the given name, or null if it was not found
     */
    public static Setting lookupCached(String name) {
        return (Setting) GameState.flagTable.get(name);
    }

    /**
     * Searches for a Value with the given name.
     *
     * @param  context  The script context to search in
     * @param  name     The value name to fetch
     *
     * @return  The corresponding Value instance, or null if it was not found
     */
    protected static Setting findNamedEntry(ScriptContext context, String name) {
        Setting val;
        // Check the lookup table first
        if ((val = lookupCached(name)) == null) {
            {
                String s    = name;
                ScriptContext ctx = context;

                // Nope, do a slower lookup
                // First look in the context values
                for (int i = 0; i < ctx.values.size(); ++i)
                    if (((Setting) ctx.values.elementAt(i)).name.equals(s)) return (Setting) ctx.values.elementAt(i);

                // Then in the frame values
                for (int i = 0; i < ctx.frame.size(); ++i)
                    if (((Setting) ctx.frame.elementAt(i)).name.equals(s)) return (Setting) ctx.frame.elementAt(i);

                return null;
            }
        } else
            return val;
    }

    /**
     * Searches for a Value or entity with the given name.
     *
     * @param  context  The script context to search in
     * @param  name     The value or entity name to fetch
     *
     * @return  The corresponding instance, or null if it was not found
     */
    public static SelectListener resolveEntry(ScriptContext context, String name) {
        SelectListener val;
        // Fall back to the entities when no value has this name
        if ((val = findNamedEntry(context, name)) == null) {
            val = findSprite(name);
        }
        return val;
    }

    /**
     * Replaces named references in a string by their actual value.
     *
     * @param  context  The script context to search in
     * @param  text     The raw string to replace values in
     *
     * @return  The text with all named references replaced by their actual value
     */
    public static String expandReferences(ScriptContext context, String text) {
        // Substitute named references by their actual value
        if (text.indexOf('[') == -1)
            return text;

        StringBuffer buf      = new StringBuffer();
        int          openIdx  = text.indexOf('[');
        int          closeIdx = 0;
        String       ref;

        buf.append(text.substring(0, openIdx));

        for (int i = openIdx + 1; i < text.length(); ++i) {
            if (text.charAt(i) == ']') {
                closeIdx = i;
                ref = text.substring(openIdx + 1, closeIdx);
                buf.append(findNamedEntry(context, ref).getValue());
            }

            // Found another reference inside the line
            if (text.charAt(i) == '[') {
                openIdx = i;
                buf.append(text.substring(closeIdx + 1, openIdx));
            }
        }

        // Append the text after the last reference
        buf.append(text.substring(text.lastIndexOf(']') + 1));
        return buf.toString();
    }

    /**
     * Sets up the dialog text label.
     *
     * @param  context  The script context to search in
     * @param  text     The text to display
     * @param  width    The wrap length for the text in pixels
     */
    public static void setupText(ScriptContext context, String text, int width) {
        String rawText = expandReferences(context, text);

        // Extract color info into the two surrounding arrays
        text = rawText;

        int colors = 0;
        // count number of color chars
        for (int i = 0; i < text.length(); ++i) {
            if (ColorTable.indexOfCode(text.charAt(i)) != -1)
                ++colors;
        }

        GameState.dialogColors    = new int[colors];
        GameState.dialogThresholds = new int[colors];
        int index     = 0;
        int colorCode = 0;
        StringBuffer buf      = new StringBuffer();
        char         curChar;

        for (int i = 0; i < text.length(); ++i) {
            curChar = text.charAt(i);

            // Got a color char at specified position, store it
            if ((colorCode = ColorTable.indexOfCode(curChar)) != -1) {
                GameState.dialogColors[index]    = ColorTable.colors[colorCode];
                GameState.dialogThresholds[index] = i - index;
                ++index;
            } else
                buf.append(curChar);
        }

        // Wrap text using actual font
        GameState.dialogLines = Utils.wrapText(GameState.smallFont, buf.toString(), width);
    }

    /**
     * Sets up a dialog line along with the sprite of the given action index.
     *
     * @param  context  The script context to search in
     * @param  id       The index in the actions list, or -1 for none
     * @param  action   The animation to play on the sprite
     * @param  text     The text to be displayed
     */
    public static void showTextBox(ScriptContext context, int id, int action, String text) {
        MainGame.actorMode = 1;

        if (id > -1) {

            String spriteFile = GameState.roles[id].name;

            // No sprite file, clear current sprite
            if (spriteFile.equals("")) {
                if (MainGame.actor != null) {
                    MainGame.actor.release();
                    MainGame.actor = null;
                }
            } else {
                // Release a sprite loaded from another file, then load the requested one
                if (MainGame.actor != null && !MainGame.actor.data.path.endsWith(spriteFile + ".bin")) {
                    MainGame.actor.release();
                    MainGame.actor = null;
                }
                if (MainGame.actor == null) {
                    MainGame.actor = new Sprite("/" + spriteFile);
                }

                MainGame.actor.play(action, 1);

                if (id == 0)
                    MainGame.actorMode = 0;
            }
        }
        // Set up the text label, with or without a sprite
        setupText(context, text, GameState.screenWidth - (MainGame.textX << 1));

        GameState.textBoxOpen = true;

        MainGame.typedChars = 0;
        GameState.resetInput();
    }

    /**
     * Adds a trigger role.
     *
     * @param  map        The map to add trigger to
     * @param  x          The x pixel position of the role
     * @param  y          The y pixel position of the role
     * @param  width      The pixel width of the role
     * @param  height     The pixel height of the role
     * @param  priority   The trigger priority
     * @param  sticky     The sticky flag of the trigger
     * @param  name       The trigger name used by rule scripts
     * @param  entityId   The id of the entity linked to the trigger
     * @param  autoStart  Whether the trigger starts automatically
     */
    public static void addRole(TileMap map, int x, int y, int width, int height, int priority, boolean sticky, String name, int entityId, boolean autoStart) {
        Actor entity = map.entities.findById(entityId);
        MapLoader.loadScript(name, entity, autoStart);
        if (GameConfig.debugOn) System.out.println("find role " + entity.id);

        Trigger tr = new Trigger(sticky, entity);
        tr.script = name;
        tr.rect = new Rect(x, y, width, height);
        tr.repeatable = autoStart;
        tr.eventType = priority;

        map.markers.addElement(tr);
    }

    /**
     * Opens a map.
     *
     * @param  map  The map to be opened
     * @param  x    The horizontal destination
     * @param  y    The vertical destination
     */
    public static void openMap(MainGame game, String map, int x, int y) {
        MapLoader.clearScripts();

        game.playState.world.loadMap(map, x, y, false, true);
    }

    /**
     * Loads and get ready to play a cutscene.
     * This method is in fact responsible of the complete initialization of a scene.
     * All scene components and values are loaded here.
     *
     * @param  sceneName  The name of the scene file
     *
     * @return  A pointer to the transition screen
     */
    public static SceneScreen loadScene(MainGame game, String sceneName) {
        SceneScreen target = game.transition;
        String filename = sceneName;

        // Adding extension if user forgot it
        if (!filename.endsWith(".scene")) {
            filename = filename + ".scene";
        }

        DataInputStream file = null;
        try {
            file = Utils.openResource("/" + filename);

            // Get the number of frames and the background name
            target.maxFrame = file.readShort();
            String background = file.readUTF();

            // No background map
            if (background.equals("")) {
                target.state = 0;
                target.ownsMap = false;
            } else {
                target.state = 1;

                if (!background.endsWith(".map"))
                    background = background + ".map";

                if (target.game.playState.world != null && background.equals(target.game.playState.world.mapFile)) {
                    target.sequencer = target.game.playState.world;
                    target.ownsMap = false;
                } else {
                    target.sequencer = new TileMap(target.game.playState);
                    target.sequencer.loadMap(background, 0, 0, true, false);
                    target.ownsMap = true;
                }
            }

            // Loading actors
            // =========
            byte               actorCount = file.readByte();
            PathAnimation[] actorList = new PathAnimation[actorCount];

            int tileCount, backCount, frontCount;
            tileCount = backCount = frontCount = 0;
            PathAnimation current;
            for (int i = 0; i < actorCount; ++i) {
                current = new PathAnimation(i, target);
                current.read(file);

                // Count the actors of each layer
                actorList[i] = current;
                if (actorList[i].index == 0)
                    ++backCount;
                else if (actorList[i].index == 1)
                    ++tileCount;
                else
                    ++frontCount;
            }
            target.extraSprites = actorList;

            target.middleLayer = new PathAnimation[tileCount];
            target.bottomLayer = new PathAnimation[backCount];
            target.topLayer = new PathAnimation[frontCount];

            tileCount = 0;
            backCount = 0;
            frontCount = 0;

            for (int i = 0; i < actorCount; ++i) {
                if (actorList[i].index == 1) {
                    target.middleLayer[tileCount] = actorList[i];
                    ++tileCount;
                } else if (actorList[i].index == 0) {
                    target.bottomLayer[backCount] = actorList[i];
                    ++backCount;
                } else {
                    target.topLayer[frontCount] = actorList[i];
                    ++frontCount;
                }
            }

            // Register actors in the currently loaded tile map
            if (target.state == 1) {
                target.sequencer.insertSprites(target.bottomLayer, 0);
                target.sequencer.insertSprites(target.middleLayer, 1);
                target.sequencer.insertSprites(target.topLayer, 2);
            }

            // Loading effects
            // =========
            byte effectCount = file.readByte();
            target.effects = new ShortRecord[effectCount];

            ShortRecord current2;
            for (int i = 0; i < effectCount; ++i) {
                current2 = null;
                switch (file.readByte()) {
                    case 0 :
                        current2 = new TextCommand();
                        current2.read(file);
                        break;
                    case 1 :
                        current2 = new StateRecord();
                        current2.read(file);
                        break;
                }

                target.effects[i] = current2;
            }

            // Loading the chapter
            // =========
            target.chapter = new SectionList();
            target.chapter.read(file, target);
        } catch (Exception e) {
            // A missing or unreadable scene does not play
            return target;
        } finally {
            try {
                file.close();
            } catch (Exception e) {}
        }

        // Set the runtime state
        target = game.transition;
        target.playing = true;
        target.frame = 0;

        if (target.ownsMap)
            target.game.setGameState(target.game.transition, 0, true, true, true);
        else
            target.game.setGameState(target.game.transition, -1, false, true, false);

        return game.transition;
    }

    /**
     * Loads an animation from a sprite file, or updates the one already registered under the same name.
     *
     * @param  file        The sprite data resource
     * @param  actionName  The animation name, empty for an unnamed one
     * @param  frames      The second play argument of the animation
     * @param  x           The horizontal offset of the animation
     * @param  y           The vertical offset of the animation
     * @param  index       The first play argument of the animation
     *
     * @return  The animation
     */
    public static OneShotAnim loadSprite(String file, String actionName, int frames, int x, int y, int index) {
        Sprite sprite = new Sprite("/" + file);
        int    i;
        OneShotAnim instance;

        // Search for existing occurrence of the anim
        for (i = 0; i < GameState.activeMessages.size() && !actionName.equals(""); ++i) {
            instance = (OneShotAnim) GameState.activeMessages.elementAt(i);

            // Reuse the registered animation
            if (actionName.equals(instance.label)) {
                instance.x = x;
                instance.y = y;
                instance.sprite.play(index, frames);
                return instance;
            }
        }

        instance = new OneShotAnim(sprite, x, y, index, frames);
        instance.label = actionName;
        GameState.activeMessages.addElement(instance);
        return instance;
    }

    /**
     * Places an object for a list entry at a tile position of the scene's map.
     *
     * @param  menuHandler  The scene whose map receives the object
     * @param  itemIndex    The index of the list entry
     * @param  x            The tile column
     * @param  y            The tile row
     * @param  world        The map passed to the object
     */
    public static void placeObject(GameScene menuHandler, int itemIndex, int x, int y, TileMap world) {
        ListEntry data    = GameState.loadEnemyInfo(itemIndex);
        Pathfinder pathfinder = menuHandler.pathfinder;
        Enemy pickup  = new Enemy(GameState.playerHero, pathfinder, world, data);

        // Object center
        pickup.setPosition(x * TileMap.TILE + (TileMap.TILE >> 1), y * TileMap.TILE + (TileMap.TILE >> 1));
        menuHandler.world.entities.add(pickup);
        menuHandler.world.spritesDirty = true;
    }
}
