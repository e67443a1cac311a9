/*
 * Holds game-wide settings as static fields with built-in defaults, which load() overrides from
 * the /setting.ini resource. Each CRLF-separated line is split on spaces into a key and its
 * values. Known keys replace the matching class-name, sprite-name, map, script or flag field.
 * Other lines with exactly two tokens go into a private table. Fields read before load() runs hold
 * the defaults shown here.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class GameConfig {
	public static boolean debugOn = true;
	public static boolean debugDraw = false;
	public static boolean usePng=false;
	public static boolean dataFlag=false;

	public static final String[] startSprites = {
			"S_02", "S_04", "S_08", "S_09", "S_10", "S_03"
	};
	public static String roleEmote = "H_11";
	public static String roleTask = "task";
	public static String mapLink = "fire";
	public static String initScript = "init";
	public static String initMap = "map0_1";
	public static String boxSprite = "Nxz";

	public static String itemClass = "Item";
	public static  String missionClass= "Mission";
	public static  String npcClass = "Npc";
	public static String enemyClass = "Enemy";
	public static String boxClass = "Box";

	// 敌人逐帧位移表：[种类0-8][动作0-9][0=dx,1=dy][帧0-3]，Enemy.updateSprite 经 setOffset 读取，
	// dx 从行走步长 counters[0] 中扣除；全部为 0 即不带根位移
	public static int[][][][] positions = new int[9][10][2][4];

	// 参数
	private static Hashtable extraSettings = new Hashtable();

	/**
	 * 加载配置
	 */
	public static void load() {
		try {
			DataInputStream d;
			// The buffer is sized from available() and filled with a single read call, so the
			// whole file is taken in one pass before parsing starts.
			byte[] b = new byte[(d = Utils.openResource("/setting.ini")).available()];
			d.read(b);
			d.close();
			// Only "\r\n" counts as a line break, so a file using bare "\n" arrives as one line.
			String[] lines = Utils.split(new String(b), "\r\n");

			Vector vocKeys = new Vector();
			Vector vocValues = new Vector();
			Vector heroNames = new Vector();
			for (int i = 0; i < lines.length; i++) {
				String[] tokens = Utils.split(lines[i], " ");

				// Lines with fewer than two tokens are skipped, so blank lines and keys without a
				// value leave their fields unchanged; "magic" lines are always skipped.
				if (tokens.length < 2 || tokens[0].equals("magic")) {
					continue;
				}

				if (tokens[0].equals("item")) {// 道具名
					itemClass = tokens[1];
				} else if (tokens[0].equals("enemy")) {// 怪物名
					enemyClass = tokens[1];
				} else if (tokens[0].equals("mission")) {// 任务名
					missionClass = tokens[1];
				} else if (tokens[0].equals("npc")) {// NPC名
					npcClass = tokens[1];
				} else if (tokens[0].equals("box")) {// 宝箱名
					boxClass = tokens[1];
				} else if (tokens[0].equals("map")) {// 初始地图
					initMap = tokens[1];
					System.out.println("initMap = " + initMap);
				} else if (tokens[0].equals("voc")) {
					vocKeys.addElement(tokens[1]);
					// A "voc" line with no third token stores an empty string, so the two vectors
					// stay the same length and index-aligned.
					vocValues.addElement(tokens.length > 2 ? tokens[2] : "");
				} else if (tokens[0].equals("hero")) {// 主角名
					heroNames.addElement(tokens[1]);
				} else if (tokens[0].equals("roleTask")) {
					roleTask = tokens[1];
				} else if (tokens[0].equals("mapLink")) {
					mapLink = tokens[1];
				} else if (tokens[0].equals("roleEmo")) {// 表情精灵名
					roleEmote = tokens[1];
				} else if (tokens[0].equals("initScript")) {// 初始化脚本名
					initScript = tokens[1];
				} else if (tokens[0].equals("boxSpr")) {// 宝箱精灵名
					boxSprite = tokens[1];
				} else if (tokens[0].equals("debug")) {// 调试模式
					if (tokens[1].equals("true")) {
						// "true" turns on both debugOn and debugDraw; any other value turns both
						// off.
						debugDraw = debugOn = true;
					} else {
						debugDraw = debugOn = false;
					}
				}else if (tokens[0].equals("usePng")) {// 是否使用png
					if (tokens[1].equals("true")) {
						usePng = true;
					} else {
						usePng = false;
					}
				} else {
					// An unknown key is kept only when the line has exactly two tokens; a later
					// duplicate key overwrites the earlier value in the table.
					if (tokens.length == 2) {
						extraSettings.put(tokens[0], tokens[1]);
						continue;
					}
				}
			}
		} catch (IOException e) {
		}
	}
}
