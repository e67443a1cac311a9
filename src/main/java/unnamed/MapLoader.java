/*
 * Runs compiled scene scripts. `loadScript` reads a ".sc" resource into a `ScriptContext` and
 * caches it by path. That context holds, per line, a command code plus string and int arguments,
 * along with labels and the initial global and local variables. `register` adds a context to the
 * static `running` list and runs its first line at once; `updateScripts` then calls `step` on
 * every running context once per game tick. `step` first checks a set of wait conditions (delay
 * countdown, sound, dialog, scene, shake, animation, camera pan), then executes one command and
 * advances `currentBlock`. Jumps store the target minus one because of that advance, and call and
 * return data travel on the instance's shared operand stack.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class MapLoader implements ScriptCommands
{
  /**
   * Last constructed loader; the static `register` runs lines through `instance.step`, so a
   * `MapLoader` must exist before any script is registered.
   */
  private static MapLoader instance;
  private MainGame game;
  private TileMap map;
  private RoleBinding roleBinding;
  /**
   * Contexts stepped by `updateScripts`, shared by every instance; `register` refuses a context
   * already present, so each appears at most once.
   */
  private static Vector running = new Vector();
  /**
   * Operand stack shared by all contexts of this loader: command 61 pushes Integers, 62 pops one
   * into a new local, and 63 pops a return line, treating an empty stack as the end of the script.
   */
  private Stack stack = new Stack();
  /**
   * Keyed by the path with its ".sc" suffix; repeated loads of one path return the same context
   * object, so its line position and flags are shared until `register` resets it.
   */
  private static Hashtable cache = new Hashtable();

  /**
   * Actor most recently looked up by id; several commands overwrite it, so it holds no meaning
   * between lines.
   */
  private Actor query;
  /**
   * Sprite the current non-looping script waits on; `step` holds until `isStopped()` is true, then
   * clears it.
   */
  private Sprite task;
  /**
   * Scene loaded by command 51; while its `playing` flag is true, non-looping contexts do not
   * advance.
   */
  private SceneScreen next;
  /**
   * Ids that `applyGameState` still marks in their slot but for which it leaves
   * `GameState.currentMission` unchanged.
   */
  private int[] exclude = { 5, 6, 7, 8, 18 };

  /**
   * Calls `initGlobals` before publishing `instance`, and captures the world map once; command 23
   * uses this captured reference instead of reading `game.playState.world` again.
   */
  public MapLoader(MainGame paramMainGame)
  {
    game = paramMainGame;
    initGlobals();
    instance = this;
    map = game.playState.world;
  }

  /**
   * Ensures every name in `Strings.labels` and `ActionNames.names` has a flag-table entry,
   * creating one with value 0 only when `SceneLoader.lookupCached` returns null, so existing
   * values survive.
   */
  public static void initGlobals() {
    for (int i = 0; i < Strings.labels.length; i++) {
      Setting localSetting;
      if ((localSetting = SceneLoader.lookupCached(Strings.labels[i])) == null) {
        localSetting = new Setting(Strings.labels[i], 0);
        GameState.flagTable.put(Strings.labels[i], localSetting);
      }
    }
    for (int j = 0; j < ActionNames.names.length; j++) {
      Setting localSetting;
      if ((localSetting = SceneLoader.lookupCached(ActionNames.names[j])) == null) {
        localSetting = new Setting(ActionNames.names[j], 0);
        GameState.flagTable.put(ActionNames.names[j], localSetting);
      }
    }
  }

  /**
   * Drops every running context but, unlike `unregister`, leaves their value lists untouched.
   */
  public static void clearScripts() {
    running.removeAllElements();
  }

  /**
   * Registering an already running context only logs in debug mode; it does not restart it.
   */
  public static void register(ScriptContext paramScriptContext)
  {
    if (!running.contains(paramScriptContext))
    {
      // `live` turns false when the script ends, and the next step then unregisters it.
      paramScriptContext.live = true;
      paramScriptContext.enterMain();
      running.addElement(paramScriptContext);
      if (GameConfig.debugOn) System.out.println("===================reg================");
      for (int i = 0; i < paramScriptContext.shortArgs.length; i++) {
        if (GameConfig.debugOn) System.out.println(i + " " + ScriptCommands.commandNames[paramScriptContext.shortArgs[i]]);
      }
      // Runs the first line immediately instead of waiting for the next `updateScripts` tick.
      instance.step(paramScriptContext);

      // `updateScripts` sets `mapActive` at the start of each tick; here it is cleared as soon
      // as any registered context is still live.
      for (int i = 0; i < running.size(); i++)
        if (((ScriptContext)running.elementAt(i)).live) {
          GameState.mapActive = false;
          break;
        }
    }
    else if (GameConfig.debugOn) System.out.println("script have been reg-ed already"); 
  }

  /**
   * Also empties the context's `values`; the same object stays in the cache, so a later cached
   * load returns it without those variables.
   */
  private static void unregister(ScriptContext paramScriptContext) {
    running.removeElement(paramScriptContext);
    paramScriptContext.values.removeAllElements();
  }

  public static void clearCache() {
    cache.clear();
  }

  /**
   * A cache hit returns the stored context and ignores the actor and `paused` arguments. If
   * reading throws an `IOException`, the exception is swallowed, and the context, filled only as
   * far as reading got, is returned without being cached.
   */
  public static ScriptContext loadScript(String paramString, Actor paramActor, boolean paramBoolean)
  {
    ScriptContext localScriptContext = null;
    if (!paramString.endsWith(".sc"))
    {
      paramString = paramString + ".sc";
    }

    if (cache.containsKey(paramString)) {
      return (ScriptContext)cache.get(paramString);
    }
    try
    {
      localScriptContext = new ScriptContext(paramActor);
      localScriptContext.paused = paramBoolean;

      if (GameConfig.debugOn) System.out.println(paramString);

      // Layout: a short line count; per line a short command, optional int counts, its strings,
      // then its ints; then the labels, the global variables and the local variables.
      DataInputStream localDataInputStream = Utils.openResource(paramString);

      short i = localDataInputStream.readShort();
      // `blockIndex` keeps the line count; `step` stops a context once `currentBlock` reaches
      // `blockIndex - 1`.
      localScriptContext.blockIndex = i;
      localScriptContext.shortArgs = new short[i];
      localScriptContext.intArgs = new int[i][];
      localScriptContext.stringArgs = new String[i][];
      int j = 0;
      int k = 0;
      for (int m = 0; m < i; m++)
      {
        int n = m;
        short command = localDataInputStream.readShort();
        if (GameConfig.debugOn) System.out.println("line=" + n + " " + ScriptCommands.commandNames[command]);
        localScriptContext.shortArgs[n] = command;
        // The counts come from per-command tables. For example, if `stackEffects[cmd]` is 2 and
        // `argCounts[cmd]` is -1, the next int (say 3) is read, so the line gets 2 strings and 3
        // ints.
        j = ScriptCommands.stackEffects[command];
        k = ScriptCommands.argCounts[command];
        if (GameConfig.debugOn) System.out.println(" cmd var " + j + " " + k);
        // -1 means the count is stored in the stream itself
        if (j == -1) j = localDataInputStream.readInt();
        localScriptContext.stringArgs[n] = new String[j];
        if (k == -1) k = localDataInputStream.readInt();
        localScriptContext.intArgs[n] = new int[k];

        // Strings are read before ints, the same order the counts were taken in; the arrays must
        // already be sized.
        readScriptArgs(localScriptContext, n, localDataInputStream);
      }

      // Each label is a name, a type byte and a line number; `Hashtable.put` makes a later
      // duplicate name replace the earlier one.
      int labelCount = localDataInputStream.readShort();
      for (int l = 0; l < labelCount; l++) {
        String str = localDataInputStream.readUTF();
        byte labelType = localDataInputStream.readByte();
        short labelLine = localDataInputStream.readShort();
        localScriptContext.labels.put(str, new ScriptLabel(str, labelType, labelLine));
      }
      int count = localDataInputStream.readShort();
      int idx = 0;
      // Global variables are also registered in the shared flag table
      while (idx < count)
      {
        String str = localDataInputStream.readUTF();
        int value = localDataInputStream.readInt();
        Setting setting = new Setting(str, value);
        // Replaces any existing flag of the same name, so loading a script resets that global to
        // the file's value; the same `Setting` object is also kept in the context's values.
        GameState.flagTable.put(str, setting);
        localScriptContext.values.addElement(setting);

        idx++;
      }

      // Locals go only into the context's values list, not the shared flag table.
      count = localDataInputStream.readShort();
      idx = 0;
      while (idx < count)
      {
        localScriptContext.values.addElement(new Setting(localDataInputStream.readUTF(), localDataInputStream.readInt()));

        idx++;
      }

      localDataInputStream.close();
      // Caching happens only after the whole file was read without an exception.
      cache.put(paramString, localScriptContext);
    }
    catch (IOException localIOException)
    {
    }
    return localScriptContext;
  }

  /**
   * Reads exactly as many strings and ints as the arrays for line `paramInt` were sized to, so the
   * caller must size them first.
   */
  private static void readScriptArgs(ScriptContext paramScriptContext, int paramInt, DataInputStream paramDataInputStream) throws IOException
  {
    int i = 0;
    while (i < paramScriptContext.stringArgs[paramInt].length) {
      paramScriptContext.stringArgs[paramInt][i] = paramDataInputStream.readUTF();
      if (GameConfig.debugOn)
        System.out.print(paramScriptContext.stringArgs[paramInt][i] + " ");
      i++;
    }
    i = 0;
    while (i < paramScriptContext.intArgs[paramInt].length) {
      paramScriptContext.intArgs[paramInt][i] = paramDataInputStream.readInt();
      if (GameConfig.debugOn)
        System.out.print(paramScriptContext.intArgs[paramInt][i] + " ");
      i++;
    }
    if (GameConfig.debugOn) System.out.println();
  }

  /**
   * `size()` is re-read each pass, so a context registered during this loop (command 78) is also
   * stepped in the same tick.
   */
  public final void updateScripts() {
    GameState.mapActive = true;

    for (int i = 0; i < running.size(); i++) {
      Object ctx = running.elementAt(i);
      step((ScriptContext)ctx);
      // A context that unregistered itself let the next one shift into slot i.
      if (!running.contains(ctx)) i--;
    }
  }

  /**
   * Executes at most one line per call, unless the context is paused and the line is not command
   * 13, in which case it recurses to the next line. A context whose `live` is false is
   * unregistered instead.
   */
  private void step(ScriptContext ctx)
  {
    if (ctx.live) {
      // Contexts started by command 78 are marked waiting and so leave `mapActive` set.
      if (!ctx.waiting) {
        GameState.mapActive = false;
      }
      // With `blockIndex` 10, reaching `currentBlock` 9 sets `live` to false and returns; the
      // following step unregisters the context.
      if (ctx.currentBlock >= ctx.blockIndex - 1)
      {
        ctx.live = false;
        System.out.println("脚本结束");
        return;
      }

      ctx.live = true;
      
      // Delay armed by command 13 counts down by 50 per step. From 120 it goes to 70, then 20,
      // then -30; on that third step the delay ends and the next line runs in the same call.
      if (ctx.running)
      {
        ctx.delay -= 50L;

        if (ctx.delay >= 0L) {
          return;
        }
        ctx.running = false;
      }

      // Looping contexts skip every wait below; non-looping ones hold while sound, vibrate or
      // battle flags are set, or while a scene, shake, sprite or camera pan is still in progress.
      if (!ctx.looping) {
        if ((GameState.textBoxOpen) || (GameState.menuOpen) || (GameState.creditsOpen)) {
          return;
        }
        if (next != null) {
          if (next.playing) {
            return;
          }

          next = null;
        }

        // Holds until the game's shake fields have reached the targets that command 72 set.
        if ((game.targetX != game.shakeX) || (game.zoneCount != game.shakeY) || (game.shakeTargetX != game.shakeOffsetX) || (game.shakeTargetY != game.shakeOffsetY))
        {
          return;
        }

        if (task != null) {
          if (!task.isStopped()) {
            return;
          }
          task = null;
        }
        // Pans the view by at most 20 one-pixel steps per axis per tick, counting `focusMoveX` and
        // `focusMoveY` toward zero. A remaining 45 takes three ticks (20, 20, 5), and a step
        // still counts even when the view is clamped at a map edge.
        if ((GameState.focusMoveX != 0) || (GameState.focusMoveY != 0)) {
          // Pan the view up to 20 pixels per tick towards the pending offset
          TileMap localTileMap = game.playState.world;
          for (int k = 0; k < 20; 
            k++)
          {
            if (GameState.focusMoveX > 0)
            {
              GameState.focusMoveX -= 1;
              if (localTileMap.viewX < localTileMap.pixelWidth - GameState.screenWidth)
                localTileMap.viewX += 1; 
            }
            else if (GameState.focusMoveX < 0)
            {
              GameState.focusMoveX += 1;
              if (localTileMap.viewX > 0) localTileMap.viewX -= 1;
            }
            if (GameState.focusMoveY > 0)
            {
              GameState.focusMoveY -= 1;
              if (localTileMap.viewY < localTileMap.pixelHeight - GameState.screenHeight)
                localTileMap.viewY += 1; 
            } 
            else if (GameState.focusMoveY < 0)
            {
              GameState.focusMoveY += 1;
              if (localTileMap.viewY > 0) localTileMap.viewY -= 1;
            }
          }
          
          // Disables hero centering so the pan is not overridden, and returns so that no command
          // runs until both counters reach zero.
          localTileMap.centerOnHero = false;
          return;
        }
      }
 
      short cmd = ctx.shortArgs[ctx.currentBlock];

      if (GameConfig.debugOn) System.out.println("run.cmd = " + cmd + "   line = " + ctx.currentBlock + "  " + ScriptCommands.commandNames[cmd] + "  " + ctx.toString());


      // A code matching no case does nothing, but the line still advances below.
      switch (cmd) {
      // Updates an existing entry through `onSelected`, or creates a new global and stores it in
      // the shared flag table.
      case 0: {
        String defName = ctx.getStringArg(0);
        int defVal = ctx.getValue(0);

        Setting defSetting;
        if ((defSetting = SceneLoader.findNamedEntry(ctx, defName)) == null)
        {
          defSetting = new Setting(defName, defVal);
          GameState.flagTable.put(defName, defSetting);
        }
        else {
          defSetting.onSelected(defVal);
        }

        if (GameConfig.debugOn) System.out.println("def " + defName + " " + defVal);

        break;
      }
      // Searches only through `findVariable`; a missing local is added to the current frame, not
      // to the flag table.
      case 60: {
        String localVarName = ctx.getStringArg(0);
        int localVarVal = ctx.getValue(0);

        Setting localSetting;
        if ((localSetting = ctx.findVariable(localVarName)) == null) {
          localSetting = new Setting(localVarName, localVarVal);

          ctx.frame.addElement(localSetting);
        }
        else {
          localSetting.onSelected(localVarVal);
        }

        if (GameConfig.debugOn) System.out.println("def local " + localVarName + " " + localVarVal);

        break;
      }
      // Draws from `Utils.randomRange(low, high)` and stores the result through `onSelected`.
      case 30: {
        String randName = ctx.getStringArg(0);

        int low = ctx.getValue(0);
        int high = ctx.getValue(1);
        Setting varR;
        if ((varR = SceneLoader.findNamedEntry(ctx, randName)) == null) {
          varR = new Setting(randName, 0);
          GameState.flagTable.put(randName, varR);
        }

        varR.onSelected(Utils.randomRange(low, high));

        if (GameConfig.debugOn) System.out.println("random " + varR.getValue());

        break;
      }
      // The line's strings form the postfix expression; the first string names the destination.
      case 4:
        evaluateExpression(ctx, ctx.stringArgs[ctx.currentBlock]);

        break;
      // Pops the value pushed by command 61 and always adds a new local to the current frame,
      // without looking for an existing one.
      case 62: {
        String varJ = ctx.getStringArg(0);
        int value = ((Integer)stack.pop()).intValue();

        Setting localSetting = new Setting(varJ, value);
        ctx.frame.addElement(localSetting);
        break;
      }
      // A numeric string is pushed as its value; anything `parseInt` rejects is looked up as a
      // named entry, and that entry's value is pushed.
      case 61: {
        String objName = ctx.getStringArg(0);

        int idVal = 0;
        try {
          idVal = Integer.parseInt(objName);
        }
        catch (Exception localException1) {
          idVal = SceneLoader.findNamedEntry(ctx, objName).getValue();
        }
        stack.push(new Integer(idVal));
        break;
      }
      // Jumps when the named value differs from the first int. Lookup order is setting, then item
      // slot level, then save slot index; a name found in none of them always jumps. Target 12 is
      // stored as 11 and becomes 12 after the increment below.
      case 1: {
        String name = ctx.getStringArg(0);

        int value = ctx.getValue(0);
        int level = ctx.getValue(1);
        Setting varA;
        if ((varA = SceneLoader.findNamedEntry(ctx, name)) != null) {
          if (varA.getValue() != value) {
            ctx.currentBlock = (level - 1);
          }

        }
        else
        {
          ItemSlot s = SceneLoader.findSprite(name);

          if (s != null) {
            if (s.level != value) {
              ctx.currentBlock = (level - 1);
            }

          }
          else
          {
            SaveSlot typeSlot;
            if ((typeSlot = SceneLoader.findTypeByName(name)) != null) {
              if (typeSlot.index != value) {
                ctx.currentBlock = (level - 1);
              }

            }
            else
            {
              ctx.currentBlock = (level - 1);
            }
          }
        }break;
      }
      // With an empty stack, the script ends; otherwise the frame is dropped and execution resumes
      // at the popped line, stored minus one for the increment.
      case 63: {
        if (stack.isEmpty()) {
          ctx.live = false;
          if (GameConfig.debugOn) System.out.println("script end!");
        }
        else {
          ctx.popFrame();
          int returnLine = ((Integer)stack.pop()).intValue();
          ctx.currentBlock = (returnLine - 1);
        }
        break;
      }
      case 66:
        ctx.pushFrame();
        break;
      // Same lookup chain as command 1, but jumps when the value is less than or equal to the
      // first int.
      case 2: {
        String name = ctx.getStringArg(0);

        int value = ctx.getValue(0);
        int level = ctx.getValue(1);
        Setting varA;
        if ((varA = SceneLoader.findNamedEntry(ctx, name)) != null) {
          if (varA.getValue() <= value) {
            ctx.currentBlock = (level - 1);
          }

        }
        else
        {
          ItemSlot s = SceneLoader.findSprite(name);

          if (s != null) {
            if (s.level <= value) {
              ctx.currentBlock = (level - 1);
            }

          }
          else
          {
            SaveSlot typeSlot;
            if ((typeSlot = SceneLoader.findTypeByName(name)) != null) {
              if (typeSlot.index <= value) {
                ctx.currentBlock = (level - 1);
              }

            }
            else
            {
              ctx.currentBlock = (level - 1);
            }
          }
        }break;
      }
      // Same lookup chain, jumping when the value is greater than or equal to the first int.
      case 3: {
        String name = ctx.getStringArg(0);

        int value = ctx.getValue(0);
        int level = ctx.getValue(1);

        if (GameConfig.debugOn) System.out.println("jms " + name + " " + value + " " + level);

        Setting varA;
        if ((varA = SceneLoader.findNamedEntry(ctx, name)) != null) {
          if (GameConfig.debugOn) System.out.println(varA.name + "=" + varA.getValue() + "?" + value);

          if (varA.getValue() >= value) {
            ctx.currentBlock = (level - 1);

            if (GameConfig.debugOn) System.out.println("jump to line " + ctx.currentBlock);
          }
        }
        else {
          ItemSlot s = SceneLoader.findSprite(name);

          if (s != null) {
            if (s.level >= value) {
              ctx.currentBlock = (level - 1);
            }

          }
          else
          {
            SaveSlot typeSlot;
            if ((typeSlot = SceneLoader.findTypeByName(name)) != null) {
              if (typeSlot.index >= value) {
                ctx.currentBlock = (level - 1);
              }

            }
            else
            {
              ctx.currentBlock = (level - 1);
            }
          }
        }break;
      }
      // Same lookup chain, jumping when the value is strictly less than the first int.
      case 76: {
        String name = ctx.getStringArg(0);

        int value = ctx.getValue(0);
        int level = ctx.getValue(1);

        if (GameConfig.debugOn) System.out.println("jms " + name + " " + value + " " + level);

        Setting varA;
        if ((varA = SceneLoader.findNamedEntry(ctx, name)) != null) {
          if (GameConfig.debugOn) System.out.println(varA.name + "=" + varA.getValue() + "?" + value);

          if (varA.getValue() < value) {
            ctx.currentBlock = (level - 1);

            if (GameConfig.debugOn) System.out.println("jump to line " + ctx.currentBlock);
          }
        }
        else {
          ItemSlot s = SceneLoader.findSprite(name);

          if (s != null) {
            if (s.level < value) {
              ctx.currentBlock = (level - 1);
            }

          }
          else
          {
            SaveSlot typeSlot;
            if ((typeSlot = SceneLoader.findTypeByName(name)) != null) {
              if (typeSlot.index < value) {
               ctx.currentBlock = (level - 1);
              }

            }
            else
            {
              ctx.currentBlock = (level - 1);
            }
          }
        }break;
      }
      // Same lookup chain, jumping when the value is strictly greater than the first int.
      case 77: {
        String name = ctx.getStringArg(0);

        int value = ctx.getValue(0);
        int level = ctx.getValue(1);

        if (GameConfig.debugOn) System.out.println("jms " + name + " " + value + " " + level);

        Setting varA;
        if ((varA = SceneLoader.findNamedEntry(ctx, name)) != null) {
          if (GameConfig.debugOn) System.out.println(varA.name + "=" + varA.getValue() + "?" + value);

          if (varA.getValue() > value) {
           ctx.currentBlock = (level - 1);

            if (GameConfig.debugOn) System.out.println("jump to line " + ctx.currentBlock);
          }
        }
        else {
          ItemSlot s = SceneLoader.findSprite(name);

          if (s != null) {
            if (s.level > value) {
              ctx.currentBlock = (level - 1);
            }

          }
          else
          {
            SaveSlot typeSlot;
            if ((typeSlot = SceneLoader.findTypeByName(name)) != null) {
              if (typeSlot.index > value) {
               ctx.currentBlock = (level - 1);
              }

            }
            else
            {
              ctx.currentBlock = (level - 1);
            }
          }
        }break;
      }
      // Same lookup chain, jumping when the value equals the first int; an unknown name still
      // jumps.
      case 73: {
        String name = ctx.getStringArg(0);

        int value = ctx.getValue(0);
        int level = ctx.getValue(1);

        if (GameConfig.debugOn) System.out.println("jms " + name + " " + value + " " + level);

        Setting varA;
        if ((varA = SceneLoader.findNamedEntry(ctx, name)) != null) {
          if (GameConfig.debugOn) System.out.println(varA.name + "=" + varA.getValue() + "?" + value);

          if (varA.getValue() == value) {
            ctx.currentBlock = (level - 1);

            if (GameConfig.debugOn) System.out.println("jump to line " + ctx.currentBlock);
          }
        }
        else {
          ItemSlot s = SceneLoader.findSprite(name);

          if (s != null) {
            if (s.level == value) {
              ctx.currentBlock = (level - 1);
            }

          }
          else
          {
            SaveSlot typeSlot;
            if ((typeSlot = SceneLoader.findTypeByName(name)) != null) {
              if (typeSlot.index == value) {
                ctx.currentBlock = (level - 1);
              }

            }
            else
            {
              ctx.currentBlock = (level - 1);
            }
          }
        }break;
      }
      // Arms the countdown that `step` decrements by 50 per call; the paused chaining below also
      // stops at this command.
      case 13: {
        int idle = ctx.getValue(0);
        ctx.running = true;
        ctx.delay = idle;
        break;
      }
      // Unconditional jump, stored minus one for the increment.
      case 14: {
        int level = ctx.getValue(0);
        ctx.currentBlock = (level - 1);
        break;
      }
      // Loads "/" plus the name as a separate context owned by `GameState.playerHero` and marks
      // it waiting. If that context is already running, `register` leaves it as it is.
      case 78: {
        String mapName = ctx.getStringArg(0);
        ScriptContext runtimeCtx = loadScript("/" + mapName, GameState.playerHero, false);

        runtimeCtx.waiting = true;
        register(runtimeCtx);
        break;
      }
      case 74:
        removeEffectsByName(ctx);
        break;
      case 16:
        GameState.menuOpen = false;
        break;
      // Simulates a full key press: press, let the game check for a transition, then release.
      case 45: {
        int key = ctx.getValue(0);
        game.pressKey(key);

        if (GameConfig.debugOn) System.out.println("press " + key);

        game.checkTransition();
        game.releaseKey(key);
        break;
      }
      // Sets the save slot found by index to state 2 when present.
      case 21: {
        int nid = ctx.getValue(0);

        SaveSlot typeSlot;
        if ((typeSlot = SceneLoader.findTypeByIndex(nid)) != null) {
          typeSlot.index = 2;
        }
        if (!GameConfig.debugOn)
          break;
        System.out.println("脚本逻辑错误：未领取此任务！");
        break;
      }
      // Sets the slot to state 3 and, for slots whose code is 0, queues a message showing the
      // slot's text.
      case 47: {
        int nid = ctx.getValue(0);

        SaveSlot typeSlot;
        if ((typeSlot = SceneLoader.findTypeByIndex(nid)) != null) {
          typeSlot.index = 3;

          if (typeSlot.code == 0)
            GameState.pendingMessages.addElement(new WidthLimitedTextPanel("放弃任务：" + typeSlot.text));
        }
        else if (GameConfig.debugOn) {
          System.out.println("脚本逻辑错误：未领取此任务！");
        }
        break;
      }
      case 67: {
        String eventName = ctx.getStringArg(0);
        GameState.flagTable.remove(eventName);
        break;
      }
      case 41:
        if (game.music != null) {
          game.music.stop();
        }
        break;
      // The first int picks the back, middle or front sprite array, and the second picks the
      // layer; other type values change nothing.
      case 39: {
        int type = ctx.getValue(0);
        int mapLayer = ctx.getValue(1);
        boolean nowShow = ctx.getValue(2) != 0;

        switch (type) {
        case 0:
          game.playState.world.backSprites[mapLayer].visible = nowShow;
          break;
        case 1:
          game.playState.world.sprites[mapLayer].visible = nowShow;
          break;
        case 2:
          game.playState.world.foreSprites[mapLayer].visible = nowShow;
        }

        break;
      }
      case 24:
        loadEvent(ctx);
        break;
      case 57: {
        int id = ctx.getValue(0);
        int namePath = ctx.getValue(1);
        int counterpartId = ctx.getValue(2);
        int slot = ctx.getValue(3);
        int threshold = ctx.getValue(4);

        int fromX = ctx.getValue(5);
        int fromY = ctx.getValue(6);
        int toX = ctx.getValue(7);
        int toY = ctx.getValue(8);

        int min = ctx.getValue(9);
        int max = ctx.getValue(10);
        break;
      }
      // Text wraps at the screen width minus twice `MainGame.textX`; resetting `typedChars`
      // restarts the typing effect.
      case 17: {
        String battleBg = ctx.getStringArg(0);
        String label = ctx.getStringArg(1);
        String awardText = ctx.getStringArg(2);

        SceneLoader.setupText(ctx, battleBg, GameState.screenWidth - (MainGame.textX << 1));
        GameState.choiceLeftText = label;
        GameState.choiceRightText = awardText;
        GameState.choiceOpen = true;
        MainGame.typedChars = 0;

        break;
      }
      case 18:
        GameState.choiceOpen = false;
        break;
      // An empty first string keeps the previous dialog sprite. Setting `creditsOpen` holds
      // non-looping contexts until command 12 clears it.
      case 11: {
        String card = ctx.getStringArg(0);

        if (!card.equals("")) {
          game.dialogSprite = new Sprite("/" + card);
        }

        SceneLoader.setupText(ctx, ctx.getStringArg(1), GameState.screenWidth - (MainGame.textX << 1));

        GameState.creditsOpen = true;

        GameState.dialogX = 20;
        GameState.dialogY = GameState.screenHeight;

        break;
      }
      case 35: {
        String apperenceStr = ctx.getStringArg(0);
        boolean reportingActive = ctx.getValue(0) != 0;

        GameState.pendingMessages.addElement(new WidthLimitedTextPanel(apperenceStr, reportingActive));

        break;
      }
      // `showDialog` sets `menuOpen`, which holds non-looping contexts until command 16
      // clears it.
      case 15:
        showDialog(ctx);
        break;
      // Returns before the increment; with `live` false, the next step unregisters the
      // context.
      case 52:
        ctx.live = false;
        return;
      // A nonzero sixth int makes `step` wait until this effect's sprite reports stopped.
      case 38: {
        String animName = ctx.getStringArg(0);
        int typingSpeed = ctx.getValue(0);
        int initialDisplayDuration = ctx.getValue(1);
        int removeDuration = ctx.getValue(2);
        int effectStartDly = ctx.getValue(3);
        int directionX = ctx.getValue(4);
        int waitSign = ctx.getValue(5) != 0 ? 1 : 0;
        AnimEffect animEffect = new AnimEffect(animName, directionX, typingSpeed);
        animEffect.setPosition(initialDisplayDuration, removeDuration);
        game.playState.world.addSprite(animEffect, effectStartDly);
        if (waitSign != 0) task = animEffect.sprite;
        break;
      }
      // Saves the actor's current action index in `score`, then freezes it and plays the requested
      // pair.
      case 80: {
        int target = ctx.getValue(0);
        int focusId = ctx.getValue(1);
        int replacementId = ctx.getValue(2);

        Actor act;
        if ((act = game.playState.world.entities.findById(target)) != null) {
          act.score = act.sprite.actionIndex;
          act.frozen = true;
          act.sprite.play(focusId, replacementId);
        }
        break;
      }
      // While `actorSliding` is set, `step` returns before advancing, for every context, so this
      // line repeats each tick. Example with heading 3: `originX` 100, limit 130, step 12 gives
      // 112, 124, then 136, which is clamped to 130, and the flag clears.
      case 46: {
        int target = ctx.getValue(0);
        query = game.playState.world.entities.findById(target);
        GameState.actorSliding = query != null;
        if (query != null) {
          int k = ctx.getValue(1);
          int threshold = ctx.getValue(2);
          if (query.heading == 3) {
            query.originX += threshold;
            if (query.originX >= k) {
              query.originX = k;
              GameState.actorSliding = false;
            }
            query.x = query.originX;
          }
          else {
            query.originX -= threshold;
            if (query.originX <= k) {
              query.originX = k;
              GameState.actorSliding = false;
            }
            query.x = query.originX;
          }
        }
        break;
      }
      // Opens the map and then ends and unregisters this context at once, so its later lines never
      // run.
      case 27: {
        String pMap = ctx.getStringArg(0);
        int pX = ctx.getValue(0);
        int pY = ctx.getValue(1);
        SceneLoader.openMap(game, pMap, pX, pY);
        ctx.live = false;
        unregister(ctx);
        break;
      }
      case 23: {
        int entryIndex = ctx.getValue(0);
        int tileX = ctx.getValue(1);
        int tileY = ctx.getValue(2);

        SceneLoader.placeObject(game.playState, entryIndex, tileX, tileY, map);
        break;
      }
      case 7: {
        int actionId = ctx.getValue(0);
        query = game.playState.world.entities.findById(actionId);
        if (query != null)
        {
          query.setFrame(ctx.getValue(1)); }
        break;
      }
      // The target is the tile's top-left corner plus half a tile. With 16-pixel tiles, `newMapX`
      // 64 gives 72; an actor at x 40 gets `dx` 32.
      case 8: {
        int oid = ctx.getValue(0);
        query = game.playState.world.entities.findById(oid);
        if (query != null) {
          int newMapX = ctx.getValue(1);
          int newMapY = ctx.getValue(2);
          int playerMapX = newMapX + (TileMap.getTileSize() >> 1);
          int playerMapY = newMapY + (TileMap.getTileSize() >> 1);
          int deltaX = playerMapX - query.x;
          int deltaY = playerMapY - query.y;
          query.dx = deltaX;
          query.dy = deltaY;

          if (GameConfig.debugOn) System.out.println("move x=" + deltaX + " y=" + deltaY);
        }
        break;
      }
      // `+` binds tighter than `>>`, so this subtracts (screenWidth + tileSize) / 2. Target 300,
      // width 240, tile 16 and `viewX` 0 leave 172 pixels for `step` to pan.
      case 26: {
        int targetX = ctx.getValue(0);
        int targetY = ctx.getValue(1);
        // Offset the view has to pan so the given point ends up centered
        GameState.focusMoveX = targetX - (GameState.screenWidth + TileMap.getTileSize() >> 1) - game.playState.world.viewX;
        GameState.focusMoveY = targetY - (GameState.screenHeight + TileMap.getTileSize() >> 1) - game.playState.world.viewY;

        if (GameConfig.debugOn) System.out.println("Global.focusMoveX=" + GameState.focusMoveX);
        if (GameConfig.debugOn) System.out.println("Global.focusMoveY=" + GameState.focusMoveY);
        break;
      }
      case 65:
        ctx.getValue(0);
        break;
      // Builds the text from "D", the role's title and the string argument, then hands it to
      // `SceneLoader.showTextBox`.
      case 9: {
        String cont = ctx.getStringArg(0);
        String contents;
        int roleId = ctx.getValue(0);
        int action = ctx.getValue(1);
        contents = "D" + GameState.roles[roleId].title + "：" + cont;

        SceneLoader.showTextBox(ctx, roleId, action, contents);
        break;
      }
      case 19:
        key(ctx);
        break;
      // Sets both current and origin position, then refreshes the view and turns hero centering
      // back on.
      case 5: {
        int owner = ctx.getValue(0);
        query = game.playState.world.entities.findById(owner);
        if (query == null)
          break;
        if (GameConfig.debugOn) System.out.println("setpos owner=" + query.id);

        query.x = query.originX = ctx.getValue(1);
        query.y = query.originY = ctx.getValue(2);
        game.playState.world.markSpritesDirty();
        game.playState.world.centerOnHero = true;

        if (!GameConfig.debugOn)
          break;
        System.out.println("setpos loc=" + query.x + " " + query.y); break;
      }
      case 6: {
        int id = ctx.getValue(0);
        query = game.playState.world.entities.findById(id);
        if (query == null)
          break;

        query.dx = ctx.getValue(1);
        query.dy = ctx.getValue(2);
        break;
      }
      // The music is replaced only while `GameState.soundOn` is true; otherwise the line does
      // nothing.
      case 40: {
        if (GameConfig.debugOn) System.out.println("ScInterPreter.PlaySound()");
        String soundFile = ctx.getStringArg(0);
        int iLoop = ctx.getValue(0);

        if (GameState.soundOn) {
          game.music.stop();
          game.music.close();
          game.music = null;

          game.music = new SoundPlayer(soundFile, iLoop);
          game.music.play();
        }
        break;
      }
      // Clearing `textBoxOpen` releases the wait at the top of `step`.
      case 10:
        GameState.textBoxOpen = false;
        break;
      // The frame count is twice the given duration.
      case 68: {
        int duration = ctx.getValue(0);
        byte mode = (byte)ctx.getValue(1);
        MainGame.swayFrames = (duration << 1);
        MainGame.swayMode = mode;
        break;
      }
      case 36:
        MainGame.nextTransition();
        if (GameConfig.debugOn) System.out.println("不建议使用");
        break;
      // Both colours are hexadecimal strings; the frame count is twice the duration.
      case 69: {
        int duration = ctx.getValue(0);
        int fromColor = Integer.parseInt(ctx.getStringArg(0), 16);
        int stopColor = Integer.parseInt(ctx.getStringArg(1), 16);
        MainGame.flashColorFrames = (duration << 1);
        MainGame.flashColorA = fromColor;
        MainGame.flashColorB = stopColor;
        break;
      }
      case 70:
        game.playState.world.simpleDraw = ctx.flagSet(0);
        break;
      case 48:
        ctx.getValue(0);
        break;
      case 55:
        if (GameConfig.debugOn) System.out.println("尚未编写");
        break;
      // Queues a message, then returns to the menu state with a final flag of true.
      case 56: {
        MainGame mainGame = game;

        GameState.pendingMessages.addElement(new WidthLimitedTextPanel("游戏结束！", true));
        mainGame.setGameState(mainGame.menuState, -1, true, true, true);
        break;
      }
      case 12:
        GameState.creditsOpen = false;
        break;
      case 53: {
        int index = ctx.getValue(0);
        int restIndex = ctx.getValue(1);
        if ((query = game.playState.world.entities.findById(index)) != null)
          query.setMode(restIndex);
        break;
      }
      case 42: {
        int vid = ctx.getValue(0);
        boolean visibility = ctx.getValue(1) != 0;
        GameSprite monster;
        if ((monster = game.playState.world.entities.findById(vid)) != null) {
          monster.visible = visibility;
        }
        break;
      }
      case 43:
        GameState.focusId = ctx.getValue(0);
        game.playState.world.centerOnHero = true;
        break;
      // Negative action ids are ignored.
      case 44: {
        int actorId = ctx.getValue(0);
        int actionId = ctx.getValue(1);
        Actor actor;
        if (actionId > -1 && (actor = game.playState.world.entities.findById(actorId)) != null) {
          actor.overlayActive = true;
          actor.overlayFrame = actionId;
        }
        break;
      }
      // The first int indexes `game.states` directly.
      case 22: {
        int sceneId = ctx.getValue(0);
        game.setGameState((Screen)game.states.elementAt(sceneId), -1, true, true, true);
        if (GameConfig.debugOn) System.out.println("不建议使用!");
        break;
      }
      case 37:
        enterShop(ctx);
        break;
      case 20:
        applyGameState(ctx);
        break;
      case 75: {
        int width = ctx.getValue(0);
        int height = ctx.getValue(1);
        break;
      }
      case 34: {
        int sid = ctx.getValue(0);
        MainGame.saveManager.load(sid);
        break;
      }
      // Works only after `setRoleBinding` supplied a `RoleBinding`; the first int selects the
      // sub-action and the later ints are its arguments.
      case 71:
        if (roleBinding != null)
        {
          RoleBinding phost = roleBinding;

          switch (ctx.getValue(0)) {
          case 0:
            phost.role = phost.scene.playState.world.entities.findById(ctx.getValue(1));
            if (phost.role == null) break;
            phost.role.heading = ctx.getValue(2);
            break;
          case 1:
            int val = ctx.getValue(1);
            if (val == 1) {
              GameState.tutorialStage1 = true;

              phost.scene.playState.heroes[0].direction = 0;
              phost.scene.playState.heroes[0].energy[0] = 100;
              phost.scene.playState.heroes[0].hp[0] = 550;
            } else {
              GameState.tutorialStage1 = false;
            }

            break;
          case 2:
            val = ctx.getValue(1);
            if (val == 1) {
              GameState.tutorialStage2 = true;
              phost.scene.playState.heroes[0].direction = 1;
              phost.scene.playState.heroes[0].energy[0] = 100;
            } else {
              GameState.tutorialStage2 = false;
            }
            break;
          case 3:
            val = ctx.getValue(1);
            if (val == 1) {
              GameState.tutorialStage3 = true;
            } else {
              GameState.tutorialStage3 = false;
            }break;
          case 4:
            GameState.money += ctx.getValue(1);
            break;
          case 5:
            GameState.itemCounts[ctx.getValue(1)] += ctx.getValue(2);
            break;
          case 6:
            GameState.isFirstRun = true;
            break;
          case 7:
            GameState.isLocked = true;
            break;
          case 8:
            GameState.isNight = true;
            break;
          case 9:
            GameState.isRaining = true;
            GameState.partyIds[ctx.getValue(1)] = ctx.getValue(2);
            break;
          case 10:
            GameState.chapterLocks[ctx.getValue(1)] = 1;
            GameState.levelStates[ctx.getValue(1)][ctx.getValue(2)][1] = 1;
            break;
          case 11:
            GameState.partyLeader = ctx.getValue(1);
          }

          break;
        }
        if (!GameConfig.debugOn)
          break;
        System.out.println("无扩展接口！");

        break;
      // Arguments are percentages of the screen. For example, x 50 on a 240-pixel width gives 120,
      // and `step` holds non-looping contexts until the shake fields reach these targets.
      case 72: {
        int x = ctx.getValue(0);
        int y = ctx.getValue(1);
        int periodX = ctx.getValue(2);
        int periodY = ctx.getValue(3);

        game.targetX = (x * GameState.screenWidth / 100);
        game.zoneCount = (y * GameState.screenHeight / 100);
        game.shakeTargetX = (periodX * GameState.screenWidth / 100);
        game.shakeTargetY = (periodY * GameState.screenHeight / 100);
        break;
      }
      // A nonzero fifth int makes `step` wait for the loaded animation's sprite to stop.
      case 59: {
        String path = ctx.getStringArg(0);
        String effect = ctx.getStringArg(1);
        int repeat = ctx.getValue(0);
        int x = ctx.getValue(1);
        int y = ctx.getValue(2);
        int action = ctx.getValue(3);
        int waitSign = ctx.getValue(4);
        OneShotAnim anim = SceneLoader.loadSprite(path, effect, repeat, x, y, action);
        if (waitSign != 0)
          task = anim.sprite;
        break;
      }
      case 32: {
        int expId = ctx.getValue(0);
        if (!GameConfig.debugOn)
          break;
        System.out.println("尚未编写");
        break;
      }
      case 31: {
        int idx = ctx.getValue(0);
        if (!GameConfig.debugOn)
          break;
        System.out.println("尚未编写");
        break;
      }
      case 28: {
        int itemIndex = ctx.getValue(0);
        query = game.playState.world.entities.findById(itemIndex);
        if (query != null)
          query.effectId = ctx.getValue(1);
        break;
      }
      case 50: {
        int ir = ctx.getValue(0);
        int is = ctx.getValue(1);
        int light = ctx.getValue(2);
        game.playState.setEffect(ir, is, light);
        break;
      }
      case 58: {
        boolean isHide = ctx.getValue(0) != 0;
        game.setHidden(isHide);
        break;
      }
      // Stores the scene so that `step` waits while it is playing.
      case 51: {
        String resource = ctx.getStringArg(0);
        next = SceneLoader.loadScene(game, resource);
        break;
      }
      // Same as command 56 except the final flag is false.
      case 54: {
        MainGame mainGame = game;

        GameState.pendingMessages.addElement(new WidthLimitedTextPanel("游戏完成！", true));
        mainGame.setGameState(mainGame.menuState, -1, true, true, false);
        break;
      }
      case 79:
        ctx.getValue(0);
        break;
      }

      // Leaves `currentBlock` unchanged so the same line runs again next tick.
      if (GameState.actorSliding) return;
      ctx.currentBlock += 1;
      // ScanInput repeats its line until a key comes: a waiting line, so paused contexts stop here too.
      if (cmd == 19 && GameState.scanWaiting) return;

      // Paused contexts keep executing lines by recursion within one tick until command 13, a
      // wait, or the end; the recursion depth grows with each line run this way.
      if ((ctx.paused) && (cmd != 13))
        step(ctx);
      return;
    }
    else { unregister(ctx); }

  }

  /**
   * Removes every active decoration whose label matches, calling its `update` first; `j--` keeps
   * the element shifted into slot j from being skipped.
   */
  private static void removeEffectsByName(ScriptContext ctx) {
    String effectName = ctx.getStringArg(0);

    for (int j = 0; j < GameState.activeMessages.size(); j++) {
      Decoration decoration = (Decoration)GameState.activeMessages.elementAt(j);
      if (effectName.equals(decoration.label)) {
        decoration.update();
        GameState.activeMessages.removeElementAt(j);
        j--;
      }
    }
  }

  /**
   * Ints after the first are copied into `suppliedItems`; the method then queues a notice message.
   */
  private void enterShop(ScriptContext ctx) {
    int shopId = ctx.getValue(0);
    int[] suppliedItems = new int[ctx.intArgs[ctx.currentBlock].length - 1];
    for (int i = 0; i < suppliedItems.length; i++) {
      suppliedItems[i] = ctx.getValue(i + 1);
    }
    GameState.pendingMessages.addElement(new WidthLimitedTextPanel("进入商店！", true));
  }

  // Evaluates a postfix expression and stores the result in the entry named by expr[0]
  private static void evaluateExpression(ScriptContext ctx, String[] expr)
  {
    // Example: ["x","a","3","+","2","*"] pushes "a" and "3", replaces them with the string of a+3,
    // then multiplies by 2 and stores the result into x. Intermediate results go back on the stack
    // as decimal strings.
    Stack s = new Stack();
    SelectListener result = SceneLoader.resolveEntry(ctx, expr[0]);
    for (int i = 1; i < expr.length; i++)
    {
      String eles = expr[i];
      if ((eles.equals("+")) || (eles.equals("-")) || (eles.equals("*")) || (eles.equals("/")))
      {
        Object value = null;
        // The right operand is popped first, since the left one was pushed earlier.
        int rigthOwerand = resolveValue(ctx, (String)s.pop());
        int leftOwerand = resolveValue(ctx, (String)s.pop());

        if (eles.equals("+"))
          value = new Integer(leftOwerand + rigthOwerand);
        else if (eles.equals("-"))
          value = new Integer(leftOwerand - rigthOwerand);
        else if (eles.equals("*"))
          value = new Integer(leftOwerand * rigthOwerand);
        else {
          value = new Integer(leftOwerand / rigthOwerand);
        }
        s.push(value.toString());
      }
      else {
        s.push(eles);
      }
    }
    int j = resolveValue(ctx, (String)s.pop());
    result.onSelected(j);
  }

  /**
   * A string starting with a digit is parsed as a number. Otherwise it resolves to a named
   * setting's value, then an item slot's level, and finally 0.
   */
  private static int resolveValue(ScriptContext ctx, String paramString) {
    Setting setting = null;
    Object itemSlot = null;
    if (Character.isDigit(paramString.charAt(0))) return Integer.parseInt(paramString);
    if (paramString.charAt(0) == '-') return Integer.parseInt(paramString);
    if ((setting = SceneLoader.findNamedEntry(ctx, paramString)) != null) return setting.getValue();
    if ((itemSlot = SceneLoader.findSprite(paramString)) != null) { return ((ItemSlot)itemSlot).level;
    }
    if (GameConfig.debugOn) System.out.println("get null of calc var");
    return 0;
  }

  /**
   * Int order is event type, x, y, width, height, a sticky flag, npc id and a repeatable flag; the
   * string is the path of the trigger's script.
   */
  private void loadEvent(ScriptContext ctx)
  {
    int eventType = ctx.getValue(0);
    int width = ctx.getValue(3);
    int height = ctx.getValue(4);
    int sx = ctx.getValue(1);
    int sy = ctx.getValue(2);
    // -1 asks for a random free tile
    if ((sx == -1) || (sy == -1)) {
      // Picks random tiles from the top-left quarter of the map (`cols >> 1` by `rows >> 1`) until
      // it finds one whose `tileTypes` entry is 0.
      do
      {
        sx = Utils.nextNonNegative() % (game.playState.world.cols >> 1);
        sy = Utils.nextNonNegative() % (game.playState.world.rows >> 1); } while (game.playState.world.tileTypes[sy][sx] != 0);

      if (GameConfig.debugOn) System.out.println("x=" + sx + " y=" + sy);
    }

    String resFile = "/" + ctx.getStringArg(0);

    boolean sticky = ctx.getValue(5) != 0;
    int npcId = ctx.getValue(6);
    boolean repeatable = ctx.getValue(7) != 0;
    SceneLoader.addRole(game.playState.world, sx, sy, width, height, eventType, sticky, resFile, npcId, repeatable);
    if (GameConfig.debugOn) System.out.println(resFile);
  }

  /**
   * Moves the slot found by id from state 0 to 1, then records the id as the current map unless it
   * is listed in `exclude`.
   * An id with no slot changes nothing.
   */
  private void applyGameState(ScriptContext ctx) {
    int id = ctx.getValue(0);
    SaveSlot task;
    if ((task = SceneLoader.findTypeByIndex(id)) == null) return;
    if (task.index == 0)
    {
      task.index = 1;
    }
    else {
      if (GameConfig.debugOn) System.out.println("脚本逻辑错误：已经领取任务！");
    }

    for (int i = 0; i < exclude.length; i++)
    {
      if (id == exclude[i])
      {
        return;
      }
    }
    GameState.currentMission = id;
  }

  /**
   * Repeats its line by decrementing `currentBlock` until a key in `GameState.scannedKey` is
   * accepted. With no ints any nonzero key is accepted; otherwise the key must match one of the
   * ints. The accepted key is stored in the flag named `Strings.labels[0]`.
   */
  private static void key(ScriptContext ctx) {
    int count = ctx.intArgs[ctx.currentBlock].length;
    GameState.scanWaiting = true;
    // Until an accepted key arrives the line is repeated
    if (count == 0)
    {
      if (GameState.scannedKey != 0) {
        int j = GameState.scannedKey;

        Setting keyEvent = null;
        if ((keyEvent = SceneLoader.findNamedEntry(ctx, Strings.labels[0])) == null) {
          keyEvent = new Setting(Strings.labels[0], j);
        }
        else {
          keyEvent.onSelected(j);
        }
        // The `put` keeps the flag table holding the entry even when it was just created.
        GameState.flagTable.put(Strings.labels[0], keyEvent);

        GameState.scanWaiting = false;
        GameState.scannedKey = 0;
      }
      else {
        ctx.currentBlock -= 1;
      }
    }
    else {
      int[] allowedKeys = new int[count];
      for (int i = 0; i < allowedKeys.length; i++) {
        allowedKeys[i] = ctx.getValue(i);
      }
      boolean inAllowedKeys = false;
      for (int i = 0; i < allowedKeys.length; i++) {
        if (GameState.scannedKey == allowedKeys[i]) {
          inAllowedKeys = true;
        }
      }

      if (!inAllowedKeys) {
        ctx.currentBlock -= 1;
      }
      else {
        int j = GameState.scannedKey;

        Setting keyEvent = null;
        if ((keyEvent = SceneLoader.findNamedEntry(ctx, Strings.labels[0])) == null) {
          keyEvent = new Setting(Strings.labels[0], j);
        }
        else {
          keyEvent.onSelected(j);
        }
        GameState.flagTable.put(Strings.labels[0], keyEvent);

        GameState.scanWaiting = false;
        GameState.scannedKey = 0;
      }
    }

    if (GameConfig.debugOn) System.out.println("scan key=" + GameState.scannedKey);

  }

  private static void showDialog(ScriptContext ctx)
  {
    String title = ctx.getStringArg(0);

    // Strings after the first become the message lines.
    String[] chapterLines = new String[ctx.stringArgs[ctx.currentBlock].length - 1];
    for (int i = 0; i < chapterLines.length; i++) {
      chapterLines[i] = ctx.getStringArg(i + 1);
    }
    // Titles not starting with a known marker get the default 'D' marker
    boolean needsPrefix = true;
    // If the title's first character is not one of `ColorTable.colorCodes`, a 'D' is prepended.
    for (int i = 0; i < ColorTable.colorCodes.length; i++) {
      if (title.charAt(0) == ColorTable.colorCodes[i]) {
        needsPrefix = false;
        break;
      }
    }
    if (needsPrefix) {
      title = 'D' + title;
    }
    // Wraps at three quarters of the screen minus both margins; for example, 240 gives 180 minus
    // twice `textX`.
    SceneLoader.setupText(ctx, title, (GameState.screenWidth >> 2) * 3 - (MainGame.textX << 1));
    GameState.menuOptions = chapterLines;
    GameState.menuOpen = true;
  }

  /**
   * Supplies the binding that command 71 needs; until it is set, that command does nothing.
   */
  public final void setRoleBinding(RoleBinding binding)
  {
    roleBinding = binding;
  }
}
