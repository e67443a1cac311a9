/*
 * Keeps the game's global state in static fields and loads the shared data tables. The input
 * helpers test bits of KeyScreen.keyState, while resetInput and consumeKey clear them.
 * initialize runs once: it loads GameConfig, whose class-name fields name the .bin resources, then
 * reads the item, mission, shop and box tables and checks each save slot in the record store.
 * loadMapMusic and loadTreasure read their own files on demand and fill GameData2 and sprites.
 * Every loader catches its errors, leaving fields null, empty or partly filled.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

/**
 * 游戏全局状态类，集中管理游戏中的各种全局变量和配置信息
 */
public final class GameState {

    // 屏幕尺寸
    public static int screenX, screenY; // 当前屏幕中心坐标
    
    public static long transitionStart; // 当前提示面板开始显示的时间
    
    // 物品相关变量
    public static String[] itemNames; // 物品名称列表（未初始化）
    
    public static int[] itemPrices; // 物品价格列表（未初始化）
    
    // 脚本打开的界面
    public static boolean textBoxOpen, menuOpen; // 文本框、选项菜单是否打开
    
    // 对话框相关变量
    public static String[] menuOptions; // 选项菜单的各选项（未初始化）
    
    // 选择画面
    public static String choiceLeftText, choiceRightText; // 选择画面左下、右下角的文字
    
    // 游戏运行状态
    public static boolean choiceOpen, creditsOpen; // 选择画面、滚动字幕是否打开
    
    // 滚动字幕
    public static int dialogX, dialogY; // 滚动字幕左上角位置
    
    // 脚本状态
    public static boolean scanWaiting; // 脚本的 ScanInput（命令19）是否在等待按键
    public static int scannedKey; // ScanInput 等待时收到的按键码
    public static boolean mapActive; // 没有阻塞脚本在运行、玩家可操作时为真
    
    // 输入处理
    public static int keyCode; // 当前按键代码
    
    // 屏幕参数
    public static int screenWidth = 320, screenHeight = 240; // 屏幕尺寸（宽和高）
    
    // 消息队列
    public static Vector activeMessages = new Vector(); // 消息队列（用于管理菜单和消息）
    public static Hero playerHero; // 主角（未初始化）
    public static Vector pendingMessages = new Vector(); // 部分消息队列（用于低层级消息处理）
    public static TextPanel textPanel; // 正在显示的提示面板（未初始化）
    public static int maxMoney = 2000; // 最大金币数量

    // 游戏状态标志
    public static boolean isLoaded; // 游戏数据是否已加载
    public static LabeledText[] roles; // 角色表，读自 Npc.bin，下标为角色编号（未初始化）
    public static int frameCounter; // 帧计数器
    public static int focusMoveX; // 镜头还需平移的横向像素（命令26）
    public static boolean actorSliding; // 命令46正在移动角色时为真，脚本暂停推进
    public static int focusMoveY; // 镜头还需平移的纵向像素（命令26）
    public static boolean soundOn = false, allowMove = true; // 音乐是否开启、是否允许移动状态
    
    // 玩家属性
    public static int money; // 金钱（文）
    public static int playerExp, playerCount = 1; // 玩家经验值与队伍成员数量
    public static int gainedExp; // 最近一次击杀获得的经验
    public static int gainedGold; // 最近一次击杀获得的文钱
    public static int maxPartySize = 5; // 最大队伍成员数
    public static int encounterSteps; // 遇到敌人所需的步数
    public static int moveSpeed = 50; // 角色移动速度
    public static int battleRound; // 当前战斗轮次
    public static int turnOrder; // 当前战斗回合顺序
    public static int dropCount, rewardTimer; // 物品掉落计数、击杀奖励已显示的帧数
    /**
     * 24 entries, one per item number used by ItemData.
     */
    public static int[] itemCounts = new int[]{
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0}; // 物品类型数组
    public static String[] saveSlotNames = new String[3]; // 存档槽位名称数组
    public static int[] saveSlotLevels = new int[]{0, 0, 0}; // 存档槽位等级数组
    public static int selectedMenuItem; // 选中的菜单项
    // 事件标志表，用于游戏事件触发管理
    public static Hashtable flagTable = new Hashtable();
    public static SaveSlot[] missions; // 任务表，读自 Mission.bin（未初始化）
    public static int currentMission = -1; // 当前任务编号（命令20设置）
    public static ItemSlot[] items; // 各物品的名称与数量（未初始化）
    public static int currentEvent; // 当前事件编号
    public static boolean tutorialStage1; // 教学关第一阶段（命令71子命令1）
    public static boolean tutorialStage2; // 教学关第二阶段（命令71子命令2）
    public static boolean tutorialStage3; // 教学关第三阶段（命令71子命令3）
    public static boolean isLocked; // 游戏是否锁定
    public static boolean isFirstRun = false; // 是否是第一次运行游戏
    public static boolean isNight; // 是否为夜晚
    public static boolean isRaining; // 是否下雨
    public static int[] partyIds = new int[]{0, 0}; // 队伍角色ID数组
    public static int partyLeader; // 队伍领导角色ID
    public static int[] chapterLocks = new int[]{1, 1, 0, 0}; // 各章是否已开启（1=已开启）
    public static int[] defaultChapterLocks = new int[]{1, 1, 0, 0}; // 新游戏时 chapterLocks 的初始内容
    // 各章各关的状态：[章][关][0=关卡种类, 1=是否已开启]
    public static int[][][] levelStates = new int[][][]{
        {{0, 1}}, {{0, 1}, {0, 0}, {0, 0}, {1, 0}, {0, 0}, {0, 0}, {1, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {1, 0}},
        {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {1, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {1, 0}},
        {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {1, 0}}};
    // 新游戏时 levelStates 的初始内容
    public static int[][][] defaultLevelStates = new int[][][]{
        {{0, 1}}, {{0, 1}, {0, 0}, {0, 0}, {1, 0}, {0, 0}, {0, 0}, {1, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {1, 0}},
        {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {1, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {1, 0}},
        {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {1, 0}}};
    // 上一条消息
    public static String lastMessage = "";
    // 目标地图和位置信息
    public static int targetMapId = -1, targetX = -1, targetY = -1;
    public static int currentSong = 0; // 当前播放的音乐编号
    public static int rowHeight = 24; // 列表项行高
    /**
     * A slot's record store is named with this prefix plus the slot index, so slot 0 uses rpg_0.
     */
    public static String recordStorePrefix = "rpg_"; // 记录存储名称前缀

    // 保存槽位数量
    private static int saveSlotCount = 1; // 保存槽位数量

    /**
     * Sized from saveSlotCount during class initialization; saveSlotCount must stay declared above
     * these arrays, since static initializers run in text order.
     */
    public static boolean[] slotHasSave = new boolean[saveSlotCount]; // 存档槽位是否有存档标志数组

    private static String[] slotSaveTitles = new String[saveSlotCount]; // 存档槽位标题数组
    private static String[] slotSaveDates = new String[saveSlotCount]; // 存档槽位日期数组

    // 音乐
    public static String currentMusic = null; // 当前音乐文件名，如"7.mid"

    // Values that several classes share, each kept here under one name
    public static int focusId; // 镜头跟随的角色编号（SetFocusNpc）
    public static int heroLevel = 1; // 英雄等级
    public static int strength, vitality, spirit, dexterity, luck, bonus; // 英雄的六项属性
    public static int currentChapter; // “继续”时重新打开的地图编号
    public static int saveMode; // 为1时载入地图后自动存档
    public static String currentMap; // 当前地图文件名，如"401.map"
    public static int lastKind = -1, lastHp, lastMaxHp, revealCount, revealMax = 30; // 最近受击敌人（首领血条）
    public static boolean specialReady; // 已请求必杀
    public static String[] dialogLines; // 对话文本行
    public static int[] dialogColors, dialogThresholds; // 对话文字颜色及各颜色的起始字数
    public static boolean transitionActive; // 正在显示提示面板
    public static int transitionDuration; // 提示面板显示时长
    public static String[] messageLines = new String[3]; // 拾取消息
    public static int[] messageTimers = new int[3]; // 拾取消息已显示的帧数
    public static int messageIndex; // 下一条拾取消息的位置
    public static int messageGap = 20, panelCenterY = screenHeight, textOriginX = screenWidth; // 消息行距、消息区中心、提示滚动起点
    public static boolean checkEnabled; // 是否限制传送点
    public static int[] checkValues; // 被限制的传送点
    public static int pendingIndex; // 当前地图的关卡序号
    public static boolean renderEnabled; // 是否绘制
    public static boolean wipeLeft, wipeRight; // 擦除转场
    public static int wipeWidth = screenWidth; // 擦除宽度
    
    /**
     * Each is...Pressed helper is true when any of its listed bits is set in KeyScreen.keyState;
     * some share bits, for example isInteractPressed is isActionPressed plus bit 262144.
     */
    public static final boolean isKey1Pressed() {
        if (hasKeyBit(2)) {
            return true;
        }
        return false;
    }

    public static final boolean isKey3Pressed() {
        if (hasKeyBit(8)) {
            return true;
        }
        return false;
    }

    public static final boolean isUpPressed() {
        if (hasKeyBit(4096) || hasKeyBit(4)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the raw keyCode rather than the keyState bits, so it reflects only the last stored
     * code.
     */
    public static final boolean isDownPressed() {
        if (keyCode == -2 || keyCode == 98) {
            return true;
        }
        return false;
    }

    public static final boolean isLeftPressed() {
        if (hasKeyBit(16384) || hasKeyBit(16)) {
            return true;
        }
        return false;
    }

    public static final boolean isRightPressed() {
        if (hasKeyBit(32768) || hasKeyBit(64)) {
            return true;
        }
        return false;
    }

    public static final boolean isKey8Pressed() {
        if (hasKeyBit(256)) {
            return true;
        }
        return false;
    }

    public static final boolean isKey0Pressed() {
        if (hasKeyBit(1)) {
            return true;
        }
        return false;
    }

    public static final boolean isKey7Pressed() {
        if (hasKeyBit(128)) {
            return true;
        }
        return false;
    }

    public static final boolean isKey9Pressed() {
        if (hasKeyBit(512)) {
            return true;
        }
        return false;
    }

    public static final boolean isActionPressed() {
        if (hasKeyBit(32) || hasKeyBit(65536)) {
            return true;
        }
        return false;
    }

    public static final boolean isInteractPressed() {
        if (hasKeyBit(262144) || hasKeyBit(32) || hasKeyBit(65536)) {
            return true;
        }
        return false;
    }

    public static final boolean isLeftSoftPressed() {
        if (hasKeyBit(262144)) {
            return true;
        }
        return false;
    }

    public static final boolean isRightSoftPressed() {
        if (hasKeyBit(131072)) {
            return true;
        }
        return false;
    }

    public static final boolean isAltPressed() {
        if (hasKeyBit(131072)) {
            return true;
        }
        return false;
    }

    public static final boolean isStarKeyPressed() {
        if (hasKeyBit(1024)) {
            return true;
        }
        return false;
    }

    /**
     * Callers pass single-bit masks; a wider mask would be true if any of its bits were set.
     */
    private static boolean hasKeyBit(final int bit) {
        if ((KeyScreen.keyState & bit) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 重置所有输入状态（消息队列、按键码、按键状态）
     */
    public static void resetInput() {
        // Drops the held keys along with the key fields; Trigger calls this right after starting
        // an NPC script.
        KeyScreen.pressedKeys.removeAllElements();
        GameState.keyCode = 0;
        KeyScreen.keyState = 0;
    }

    /**
     * 释放当前按键状态
     * 根据按键码取消对应控制位
     */
    public static void consumeKey() {
        // Only the bits that KeyScreen.keyToMask maps from the current keyCode are cleared; other
        // held keys stay set, and keyCode itself is left as it was.
        final int keyCode = GameState.keyCode;
        // 按键状态处理：根据按键码取消对应控制位
        KeyScreen.keyState &= ~KeyScreen.keyToMask(keyCode);
    }
    
    // 字体相关
    public static Font smallFont
            = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 小字体

    /**
     * Relies on smallFont being created first, which its earlier position guarantees.
     */
    public static int lineHeight = smallFont.getHeight(); // 小字体高度
    /**
     * Width of one CJK glyph, measured on a sample character.
     */
    public static int chineseCharWidth = smallFont.charWidth('啊'); // 中文字符宽度

    public static Font largeFont
            = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL * 2); // 大字体

    static {
        // 获取默认字体（结果未使用）
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    }
    
    /**
     * 从二进制文件加载指定索引的数据条目
     * @param index 需要加载的条目索引
     * @return 包含指定条目信息的ListEntry对象，失败返回null
     */
    public static ListEntry loadEnemyInfo(final int index) {
        ListEntry loadSaveInfo1 = null;
        try {
            // 加载数据文件
            final DataInputStream openResource = Utils.openResource("/" + GameConfig.enemyClass + ".bin");
            final String utf = openResource.readUTF(); // 读取文件标识
            final int int1 = openResource.readInt(); // 读取条目总数
            // An out-of-range index returns null before any entry is read.
            if (index >= int1) {
                openResource.close();
                return null; // 索引超出范围返回null
            }
            // 跳过指定索引之前的条目
            for (int i = 0; i < index; ++i) {
                openResource.readUTF();
                openResource.readUTF();
                openResource.skip(12L);
                openResource.readUTF();
                openResource.readUTF();
            }
            // The entry exists before its fields are read, so a read failure after this point
            // returns it partly filled rather than null.
            loadSaveInfo1 = new ListEntry(index); // 创建目标条目对象
            // 读取目标条目的信息
            loadSaveInfo1.label = openResource.readUTF();
            openResource.readUTF();
            openResource.readInt();
            // The stored value plus one, so a stored 0 gives a sortKey of 1.
            loadSaveInfo1.sortKey = openResource.readInt() + 1;
            openResource.readInt();
            loadSaveInfo1.hint = openResource.readUTF();
            loadSaveInfo1.value = openResource.readUTF();
            openResource.close(); // 关闭文件流
        } catch (Exception ex) { // 捕获异常
        }
        return loadSaveInfo1;
    }

    /**
     * 从二进制文件加载角色表
     */
    private static void loadRoleTable() {
        try {
            // 加载数据文件
            final DataInputStream openResource = Utils.openResource("/" + GameConfig.npcClass + ".bin");
            final String utf = openResource.readUTF(); // 读取文件标识
            // The array length comes from the file, and each entry is three strings passed to
            // LabeledText in file order.
            GameState.roles = new LabeledText[openResource.readInt()]; // 创建条目数组
            // 添加数据
            for (int i = 0; i < GameState.roles.length; ++i) {
                final String utf2 = openResource.readUTF();
                final String utf3 = openResource.readUTF();
                // 创建条目对象
                GameState.roles[i] = new LabeledText(utf2, utf3, openResource.readUTF());
            }
            openResource.close(); // 关闭文件流
        } catch (Exception ex) { // 捕获异常
        }

    }
    
    /**
     * 从PlaySound.bin加载音效配置，并查找与指定名称对应的条目
     * @param targetName 要查找的名称
     */
    public static void loadMapMusic(String targetName) {
        String filename = "/PlaySound.bin";
        try {
            // 加载音效配置文件
            DataInputStream dis = Utils.openResource(filename);

            // The file starts with a byte table preceded by its length, then an item count and
            // that many name and text string pairs.
            int v = dis.readInt();
            GameData2.values = new int[v];
            for (int i = 0; i < GameData2.values.length; i++) {
                GameData2.values[i] = (int) dis.readByte();
            }
            int count = dis.readInt();
            GameData2.items = new TextEntry[count];

            String name;
            String text;

            for (int i = 0; i < GameData2.items.length; i++) {
                TextEntry item = new TextEntry();
                name = dis.readUTF();
                text = dis.readUTF();

                item.name = name;
                item.value = text;
                GameData2.items[i] = item;

                // Stops at the first name match, so later slots of GameData2.items stay null.
                if (item.name.equals(targetName)) {
                    GameData2.label = "" + item.value;
                    break;
                }
            }
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copies GameData2.label in every case; with no match or a read failure, the music is
        // whatever label already held.
        currentMusic = GameData2.label;
       
    }
    
    /**
     * 从二进制文件加载 SaveSlot 数据表
     */
    private static void loadMissionTable() {
        try {
            // 加载数据文件
            final DataInputStream openResource = Utils.openResource("/" + GameConfig.missionClass + ".bin");
            final String utf = openResource.readUTF(); // 读取文件标识
            GameState.missions = new SaveSlot[openResource.readInt()]; // 创建数据数组
            // 遍历所有数据
            for (int i = 0; i < GameState.missions.length; ++i) {
                // Each record is two ints and two strings, passed to SaveSlot in that order.
                final int int1 = openResource.readInt();
                final int int2 = openResource.readInt();
                GameState.missions[i] = new SaveSlot(int1, int2, openResource.readUTF(), openResource.readUTF());
            }
            openResource.close(); // 关闭文件流
        } catch (Exception ex) { // 捕获异常
        }
    }
    
    /**
     * 从二进制文件加载宝箱数据
     */
    private static void loadChests() {
        try {
            // 加载宝箱数据文件
            final DataInputStream openResource = Utils.openResource("/" + GameConfig.boxClass + ".bin");
            final String utf = openResource.readUTF(); // 读取文件标识
            GameState.chests = new MapScene[openResource.readInt()]; // 创建宝箱数组
            if (GameConfig.debugOn) {
                System.out.println("load box sum " + GameState.chests.length);
            }
            // 遍历所有宝箱数据
            for (int i = 0; i < GameState.chests.length; ++i) {
                (GameState.chests[i] = new MapScene()).readFrom(openResource); // 创建宝箱对象并读取数据
            }
            openResource.close(); // 关闭文件流
        } catch (Exception ex) { // 捕获异常
            // An empty array rather than null lets callers loop over chests after a failed load;
            // entries read before the failure are dropped.
            GameState.chests = new MapScene[0]; // 初始化为空数组
       }
    }
    
    public static MapScene[] chests; // 宝箱数据
    public static Pickup[] sprites; // 宝藏精灵
    private static int[] treasureFlags; // 宝藏标志数组
    private static TreasureEntry[] treasureEntries;// 宝藏数据条目数组

    public static void loadTreasure(String name) {
        String filename = "/Treasure.bin";
        try {
            DataInputStream dis = Utils.openResource(filename);

            // Same layout as the sound file: a length-prefixed byte table, then a count of 18-byte
            // entries.
            int v = dis.readInt();
            treasureFlags = new int[v];
            for (int i = 0; i < treasureFlags.length; i++) {
                treasureFlags[i] = (int) dis.readByte();
            }
            treasureEntries = new TreasureEntry[dis.readInt()];
            for (int i = 0; i < treasureEntries.length; i++) {
                TreasureEntry entry = new TreasureEntry();
                entry.id = dis.readByte(); // 宝藏ID
                entry.x0 = dis.readByte();
                entry.y0 = dis.readByte();
                entry.x1 = dis.readByte();
                entry.y1 = dis.readByte();
                entry.x2 = dis.readByte();
                entry.y2 = dis.readByte();
                entry.frame0 = dis.readByte();
                entry.frame1 = dis.readByte();
                entry.frame2 = dis.readByte();
                entry.frame3 = dis.readByte();
                entry.frame4 = dis.readByte();
                entry.frame5 = dis.readByte();
                entry.frame6 = dis.readByte();
                entry.frame7 = dis.readByte();
                entry.frame8 = dis.readByte();
                entry.frame9 = dis.readByte();
                entry.count = dis.readByte(); // 宝藏数量
                treasureEntries[i] = entry;

                // Ids are compared as decimal text, so name must be the id's digits, such as "5";
                // readByte is signed, so ids above 127 read as negative. If no entry matches or
                // its count is zero, sprites keeps its previous value.
                if (String.valueOf(entry.id).equals(name)) {
                    if (entry.count > 0) {
                        int[] frames = {
                            entry.frame0, entry.frame1, entry.frame2, entry.frame3, entry.frame4,
                            entry.frame5, entry.frame6, entry.frame7, entry.frame8, entry.frame9
                        };
                        // Positions are paired per sprite: sprite j uses x[2j] and x[2j+1] shifted
                        // left by 4, that is, times 16, so sprite 1 with x1=3 and y1=2 is placed
                        // at (48, 32).
                        int[] x = {entry.x0, entry.y0, entry.x1, entry.y1, entry.x2, entry.y2};
                        sprites = new Pickup[entry.count];
                        for (int j = 0; j < sprites.length; j++) {
                            sprites[j] = new Pickup();
                            // 从十个候选帧中随机选择一个
                            int rand = Utils.randomBelow(10);
                            sprites[j].frame = frames[rand];
                            sprites[j].place(x[j << 1] << 4, x[(j << 1) + 1] << 4, sprites[j].frame);
                            sprites[j].gravityTable[0] = -12;
                            sprites[j].falling = 1;
                             sprites[j].gravityTable[0] = 0;
                        }
                    }
                    break;
                }
            }
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean initialized = false; // 初始化标志

    /**
     * 初始化游戏数据
     * 加载配置文件及各数据表，并读取存档槽位信息
     */
    public static void initialize() {
        // The flag is set before loading, so a load that fails is not retried on a later call.
        if (!initialized) {
            initialized = true;
            // Must run first, because the resource names below come from GameConfig.
            GameConfig.load(); // 加载游戏配置
            try {
                // 加载初始数据
                final DataInputStream openResource = Utils.openResource("/" + GameConfig.itemClass + ".bin"); // 加载初始数据文件
                final String utf = openResource.readUTF(); // 读取文件标识
                final int int1 = openResource.readInt(); // 读取数据条目数
                GameState.items = new ItemSlot[int1]; // 创建数据数组
                // 遍历所有初始数据
                for (int i = 0; i < int1; ++i) {
                    // Each ItemSlot gets its index and one string.
                    GameState.items[i] = new ItemSlot(i, openResource.readUTF()); // 创建初始数据对象
                }
                openResource.close(); // 关闭文件流
            } catch (Exception ex) { // 捕获异常
            }
        loadMissionTable();
        loadRoleTable();
        loadChests(); // 加载宝箱数据
            // Slot i is read from the store named recordStorePrefix + i.
            for (int i = 0; i < saveSlotCount; i++) {
                slotHasSave[i] = readSaveSlot(i, recordStorePrefix + i);
            }
        }
    }

    // 重新读取槽位存档标题
    public static void reloadSaveSlots() {
        // Repeats the slot scan from initialize, refreshing slotHasSave and the titles.
        for (int i = 0; i < saveSlotCount; i++) {
            slotHasSave[i] = readSaveSlot(i, recordStorePrefix + i);
        }
    }

    // 从存储中读取保存数据并判断槽位数据状态
    private static boolean readSaveSlot(int slotIndex, String recordName) {
        RecordStore store = null;
        try {
            // Opening with create set to false throws when the store is absent, so a missing slot
            // reaches the catch before the next line could create an empty store.
            RecordStore.openRecordStore(recordName, false).closeRecordStore();
            DataInputStream dis = null;
            ByteArrayInputStream bais = null;
            store = RecordStore.openRecordStore(recordName, true);
            // The slot's data is record 1, which SaveManager.save begins with the item-table size.
            byte[] data = store.getRecord(1);
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            slotSaveTitles[slotIndex] = "" + dis.readInt();
            slotSaveDates[slotIndex] = "";
            if (GameConfig.debugOn) {
                System.out.println(recordName + " exists:" + slotSaveTitles[slotIndex]);
            }
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            if (store != null) { // a store without record 1
                try {
                    store.closeRecordStore();
                } catch (Exception ex) {
                }
            }
            slotSaveTitles[slotIndex] = "无记录";
            slotSaveDates[slotIndex] = "";
            return false;
        }
    }
    
}
