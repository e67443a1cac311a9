/*
 * Runs the title sequence and main menu as one state machine held in the public int state. Under
 * state 0 it shows a splash, then a sound prompt, then a logo animation driven by a frame table;
 * after that come the menu entries, help, about, exit confirmation, game-over, music question and
 * link screens. update() reads GameState input, moves between states and hands off to
 * owner.playState to start or load a game. paint(g) draws the current state and also advances the
 * splash and animation counters, so both must run every frame. init() must create menuPanel before
 * any menu state is painted, and release() drops it again when play begins.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen implements Screen{
	/**
	 * State codes of the menu entries in navigation order. menuIndex steps through this array with
	 * wraparound, so reordering it reorders the menu.
	 */
	private int[] menuStates = {
			2, 3, 21, 4, 5, 6, 7
	};
	/**
	 * Index into menuStates of the current entry; navigation uses it to find the neighbouring
	 * entry.
	 */
	private int menuIndex = 0;

	/**
	 * These are static, so once the intro phases are switched off they stay off for any later
	 * instance created in the same run.
	 */
	private static boolean showAnimation = true,
			showSplash = true, showSoundPrompt = true;
	private Image gameLogo;
	private Image logo2Image;
	private Image soundAskImage;
	private Image backgroundImage;
	private Image lastImage;
	private Image specialImage;

	/**
	 * The first two values place the animation row relative to the background's top-left corner.
	 * With expandFactor 6 the three image x offsets are 12+148/6=36, 12+444/6=86 and 12+740/6=135.
	 * Every image y is 89+96/2=137 plus the per-frame offset.
	 */
	private int[] logoOffsets = { 12, 89, 148, 96 };
	// 每帧三组：{纵向偏移, 图片下标}，下标为 -1 时不绘制
	private int[][] animFrames = {
			{ 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 },
			{ 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 },
			{ 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 },
			{ 11, 2, 11, 0, 11, 1 },

			{ 0, -1, 0, -1, 0, -1 }, { 0, -1, 0, 5, 0, -1 },
			{ 0, -1, 0, -1, 0, -1 }, { 0, -1, 0, 5, -2, 6 },
			{ -2, 6, 0, -1, -2, 7 }, { -2, 7, 0, 5, -2, 6 },
			{ -2, 6, 0, -1, -2, 7 }, { 0, -1, 0, 5, 0, -1 },

			{ 0, -1, 0, -1, 0, -1 }, { 0, -1, 0, 5, -2, 6 },
			{ -2, 6, 0, -1, -2, 7 }, { -2, 7, 0, 5, -2, 6 },
			{ -2, 6, 0, -1, -2, 7 }, { 0, -1, 0, 5, 0, -1 },

			{ 0, -1, 0, -1, 0, -1 }, { 0, -1, 0, 5, -2, 6 },
			{ -2, 6, 0, -1, -2, 7 }, { -2, 7, 0, 5, -2, 6 },
			{ -2, 6, 0, -1, -2, 7 },

			{ 0, -1, 11, 2, 0, 5 }, { 0, 5, 4, 2, 0, -1 },
			{ 0, -1, -4, 2, 0, 5 }, { 11, 3, 0, 2, 0, -1 },
			{ -4, 3, 0, 2, 0, 5 }, { 0, 4, 0, 2, 11, 3 }, { 0, 4, 0, 2, 0, 3 },{ 0, 4, 0, 2, 0, 3 },
			{ 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 },
			{ 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 },
			{ 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 },
			{ 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 },
			{ 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 },
			{ 0, 4, 0, 2, 0, 3 } };
	/**
	 * Shared counter. The splash counts raw paints in it up to 20, then resets it to 0 so the
	 * animation starts at row 0 of animFrames.
	 */
	private int animFrame = 0;
	/**
	 * Cycles 0, 1, 2 and then resets, so animFrame advances once every three paints and a table of
	 * N rows plays for 3N paints.
	 */
	private int animTick = 0;

	/**
	 * Set only when exit is confirmed. On the link screen it turns the right soft key from "back
	 * to state 21" into flushDisplay and changes that key's label.
	 */
	private boolean exitAllowed=false;
	private Image[] logoImages;
	private MainGame owner;
	/**
	 * Screen code shared by update and paint: 0 intro, 2–7 and 21 menu entries, 10 help, 11 about,
	 * 12 exit confirmation, 13 and 16 game over, 14 music question, 20 a one-tick hand-off into
	 * the menu, 22 and 23 link screen.
	 */
	public int state;

	/**
	 * 1 while the delete-save confirmation over the new-game entry is open. During that time
	 * update skips navigation and accepts only interact or the right soft key.
	 */
	private int subState = 0;
	/**
	 * Built in init and nulled in release. Menu, help and about painting all dereference it.
	 */
	private Sprite menuPanel;

	private static String[] aboutLines;
	/**
	 * Top y of the first about line. For example, a screen height of 320 with lineHeight 16 gives
	 * 320-20-16=284, near the bottom. The static contentTop is already set here because static
	 * fields initialise before instance fields.
	 */
	private int scrollY = GameState.screenHeight - contentTop - GameState.lineHeight;
	private int scrollSpeed = 2;
	public static String[] helpLines;
	/**
	 * Left margin of help and about text. Wrapping also removes it from the right side, so on a
	 * 240-pixel screen lines wrap at 240-150=90 pixels.
	 */
	private static int textX = 75;
	private static int contentTop = 20;
	public int helpPage;

	public static int helpPageCount;
	/**
	 * Frame passed to menuPanel.play. paint updates it only after play, so a changed selection
	 * reaches the sprite on the following paint.
	 */
	private int cursorIndex = 0;

	/**
	 * Loads the intro images and wraps both text blocks once. The static help line array and page
	 * count are rebuilt for each new instance.
	 */
	public MainMenuScreen(MainGame owner) {
		this.owner = owner;
		loadImages();
		helpLines = buildHelpLines(textX, contentTop, GameState.screenWidth,
				GameState.screenHeight);
		aboutLines = buildAboutLines();
	}

	/**
	 * Splits the text on '|', wraps each piece to width minus twice the margin in smallFont, and
	 * flattens the pieces into one array. As a side effect it sets the static helpPageCount used
	 * by the help screen's paging.
	 */
	public static String[] buildHelpLines(final int margin, final int top,
			final int width, final int height) {
		String text = "操作说明|导航方向键和4、6键左右移动；|导航上键与2键上跳；|1、3键左上跳和右上跳；|导航中键确定，攻击 ；|5键确定，攻击 ；|7键补血；|8键气100时使用必杀；|9键补气；|0键切换格斗模式和射击模式；|*键查看任务提示；||左软键进入系统菜单/确定；|右软键进入属性菜单/返回；|状态——查看玩家当前等级、装备；|暗器——查看暗器，可切换装备；|背包——查看背包中的素材；|炼制——消耗素材炼制各种物品。|";
		String[] lines = Utils.split(text, "|");
		Vector list = new Vector();
		for (int i = 0; i < lines.length; i++) {
			String[] subLine = Utils.wrapText(GameState.smallFont, lines[i], width
					- (margin << 1));
			for (int j = 0; j < subLine.length; j++)
				list.addElement(subLine[j]);
		}
		String[] result = new String[list.size()];
		list.copyInto(result);
		// Same formula as the help screen's paint, and the two must stay equal. For example,
		// height 320, top 20 and lineHeight 16 give (320-40-16)/16=16 lines per page.
		int lineCount = (height - (top << 1) - GameState.lineHeight)
				/ GameState.lineHeight;
		// Ceiling division: 35 lines at 16 per page gives 2 + 1 = 3 pages, while 32 lines gives
		// exactly 2.
		helpPageCount = result.length / lineCount
				+ (result.length % lineCount == 0 ? 0 : 1);
		return result;
	}

	/**
	 * Wraps the about text the same way as the help text, but builds no pages because the about
	 * screen scrolls it instead.
	 */
	private static String[] buildAboutLines() {
		String text = "示例数字娱乐|科技有限公司|客服电话：|4000000000|客服邮箱：|support@mail.example";

		String[] lines = Utils.split(text, "|");
		Vector list = new Vector();
		for (int i = 0; i < lines.length; i++) {
			String[] subLine = Utils.wrapText(GameState.smallFont, lines[i],
					GameState.screenWidth - (textX << 1));
			for (int j = 0; j < subLine.length; j++)
				list.addElement(subLine[j]);
		}
		String[] result = new String[list.size()];
		list.copyInto(result);
		return result;
	}

	/**
	 * Must run before any menu, help or about state is painted, and again after release if the
	 * menu is shown once more.
	 */
	public final void init() {
		menuPanel = new Sprite("/ui_title", false);
		menuPanel.initCell(menuPanel.cells, 0, 8, 0, 0, -1, 1, 1, -1, 1, -1, null);
	}

	/**
	 * Slots 0–5 of logoImages come from numbered files and slots 6 and 7 from two more files;
	 * these are the image indices the frame table refers to. An exception is printed, and every
	 * image after the failing load stays null.
	 */
	private void loadImages() {
		try {
			gameLogo = Utils.loadImage("/gameLogo.png");
			logo2Image = Utils.loadImage("/logo2.png");
			soundAskImage = Utils.loadImage("/soundAsk.png");
			backgroundImage = Utils.loadImage("/bg.png");

			logoImages = new Image[8];
			for (int i = 0; i <= 5; i++) {
				logoImages[i] = Utils.loadImage("/logo" + i
						+ ".png");
			}
			logoImages[6] = Utils.loadImage("/logo51.png");
			logoImages[7] = Utils.loadImage("/logo52.png");

			state = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes new-game defaults into GameState: level 1, zero money, zero experience and zero
	 * stats, hero hp[0] and hp[1] both 550, energy 100. It also clears items except index 10,
	 * which is set to 10, restores chapter locks and level states from the default tables, resets
	 * every mission slot index, sets currentMission to -1 and sets saveMode to 0.
	 */
	private static void resetGameData() {
		GameState.money = 0;
		GameState.heroLevel = 1;
		GameState.playerExp = 0;
		GameState.playerHero.direction = 0;
		GameState.playerHero.frameOffset = 0;
		GameState.playerHero.hp[0] =550;
		GameState.playerHero.hp[1] = 550;
		GameState.playerHero.energy[0] = 100;
		GameState.playerHero.level = 0;
		GameState.playerHero.experience = 0;
		GameState.strength = 0;
		GameState.vitality = 0;
		GameState.spirit = 0;
		GameState.dexterity = 0;
		GameState.luck = 0;
		GameState.bonus = 0;
		// Runs after the stats are zeroed, so attack and defense are derived from level 1 and zero
		// stats; moving these calls earlier would derive them from the old values.
		GameState.playerHero.updateAttack(GameState.heroLevel, GameState.strength, GameState.vitality);
		GameState.playerHero.updateDefense(GameState.heroLevel, GameState.spirit);
		for (int i = 0; i < GameState.itemCounts.length; i++)
			GameState.itemCounts[i] = 0;
		GameState.itemCounts[10] = 10;
		for (int i = 0; i < GameState.chapterLocks.length; i++)
			GameState.chapterLocks[i] = GameState.defaultChapterLocks[i];
		// Only element 1 of each level entry is restored; the other elements keep their current
		// values.
		for (int i = 0; i < GameState.levelStates.length; i++) {
			for (int j = 0; j < GameState.levelStates[i].length; j++) {
				GameState.levelStates[i][j][1] = GameState.defaultLevelStates[i][j][1];
			}
		}
		GameState.currentChapter = 0;
		SaveSlot slot;
		for (int _slot = 0; _slot < GameState.missions.length; _slot++) {
			slot = GameState.missions[_slot];
			slot.index = 0;
		}
		GameState.currentMission = -1;
		GameState.saveMode = 0;
	}

	public final void update() {
		switch (state) {
		// Only the sound prompt reads keys here, and it does so even while the splash is still
		// painting. Left soft or interact turns sound on with looping off; right soft turns sound
		// off.
		case 0:
			if (showSoundPrompt) {
				if (GameState.isLeftSoftPressed() || GameState.isInteractPressed()) {
					GameState.soundOn = true;
					// Looping stays off for the intro tune; state 20 turns it back on when the
					// menu starts.
					SoundPlayer.setLoopEnabled(false);
					GameState.currentMusic = "9.mid";
					owner.playSound();
					showSoundPrompt = false;
					GameState.resetInput();
				} else if (GameState.isRightSoftPressed()) {
					GameState.soundOn = false;
					owner.releaseMusic();
					showSoundPrompt = false;
					GameState.resetInput();
				}
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 21:
			// Navigation wraps in both directions: up from index 0 reaches the last entry, state
			// 7, and down from there returns to state 2.
			if (subState == 0) {
				if (GameState.isUpPressed() || GameState.isLeftPressed()) {
					menuIndex--;
					if (menuIndex < 0) {
						menuIndex = menuStates.length - 1;
					}
					state = menuStates[menuIndex];
				} else if (GameState.isDownPressed() || GameState.isRightPressed()) {
					menuIndex++;
					if (menuIndex > menuStates.length - 1) {
						menuIndex = 0;
					}
					state = menuStates[menuIndex];
				} else if (GameState.isInteractPressed()) {
					switch (state) {
					case 2:// 新游戏
						// With a save in slot 0, a new game first asks whether to delete it.
						if(GameState.slotHasSave[0])
							subState = 1;
						else
							startGame();
						break;
					case 3:// 继续
						if (!GameState.slotHasSave[0]) {
							// With no save, a message panel is queued and the menu stays where it
							// is.
							GameState.pendingMessages.addElement(new WidthLimitedTextPanel("没有存档，请重新开始游戏", true));
							break;
						}
						// Menu resources are released before slot 0 is loaded; the actors are then
						// reset and the saved chapter's map is opened.
						release();
						MainGame.saveManager.load(0);
						owner.playState.resetActors();
						owner.playState.openMap(GameState.currentChapter);
						break;
					case 4:// 声音设置
						GameState.soundOn = !GameState.soundOn;
						if (GameState.soundOn) {
							GameState.currentMusic = "7.mid";
							owner.playSound();
						} else {
							owner.releaseMusic();
						}
						break;
					case 5:// 帮助
						// Help and about are separate states; leaving them returns to their own
						// menu entry.
						state = 10;
						break;
					case 6:// 关于
						state = 11;
						break;
					case 7:// 退出游戏
						state = 12;
						break;
					case 21:// 更多游戏
						state = 22;
						break;
					}
				}
			} else {
				if (GameState.isInteractPressed()) {
					MainGame.saveManager.delete(0);
					GameState.saveMode = 0; // startGame may load the first map at once: the old save mode would save it again
					startGame();
					// Runs after startGame, so these defaults replace any of the same fields set
					// while the play state initialised. reloadSaveSlots then refreshes the slot
					// flags after the delete.
					resetGameData();
					GameState.reloadSaveSlots();
					subState = 0;
				} else if (GameState.isRightSoftPressed()) {
					subState = 0;
				}
			}
			break;
		case 10:// 帮助
			// Paging is clamped to 0..helpPageCount-1. Leaving resets the page so the next visit
			// starts at page 0.
			if (GameState.isLeftPressed() || GameState.isUpPressed()) {
				if (helpPage > 0)
					helpPage--;
			} else if (GameState.isRightPressed() || GameState.isDownPressed()) {
				if (helpPage < helpPageCount - 1) {
					helpPage++;
				}
			}else if (GameState.isInteractPressed() || GameState.isRightSoftPressed()) {
				helpPage = 0;
				state = 5;
			}
			break;
		case 11:// 关于
			if (GameState.isInteractPressed() || GameState.isRightSoftPressed()) {
				// Resetting the scroll position and speed makes the next visit start again from
				// the bottom.
				state = 6;
				scrollY = GameState.screenHeight - contentTop - GameState.lineHeight;
				scrollSpeed = 2;
			}
			break;
		case 12:// 退出游戏
			if (GameState.isInteractPressed()) {
				// Confirming exit shows the link screen as state 23 with exitAllowed set; right
				// soft returns to the exit entry.
				state = 23;
				exitAllowed=true;
			} else if (GameState.isRightSoftPressed()) {
				state = 7;
			}
			break;
		case 23:
		case 22:
			// Left soft stops the music, asks the MIDlet's platformRequest to open a fixed address
			// and then calls flushDisplay. A ConnectionNotFoundException is only printed.
			if(GameState.isLeftSoftPressed()){
				try {
					owner.releaseMusic();
					MainLet.instance.platformRequest("http://games.example/more");
					MainGame.instance.flushDisplay();
					lastImage=null;
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
			}else if(GameState.isRightSoftPressed()){
				if(exitAllowed){
					MainGame.instance.flushDisplay();
				}else
					state=21;
				// Clearing lastImage frees the picture; paint reloads it if the screen is shown
				// again.
				lastImage=null;
			}
			break;
		case 14:// 音乐选择
			// Both answers go to the continue entry when slot 0 holds a save, and to new game
			// otherwise; they differ only in the sound setting.
			if (GameState.isInteractPressed()) {
				GameState.soundOn = true;
				GameState.currentMusic = "7.mid";
				owner.playSound();
				GameState.resetInput();
				if (GameState.slotHasSave[0]) {
					state = 3;
				} else {
					state = 2;
				}
			} else if (GameState.isRightSoftPressed()) {
				GameState.soundOn = false;
				owner.releaseMusic();
				GameState.resetInput();
				if (GameState.slotHasSave[0]) {
					state = 3;
				} else {
					state = 2;
				}
			}
			break;
		case 13:// 游戏结束画面
			if (GameState.isInteractPressed()) {
				state = 2;
			} else if (GameState.isRightSoftPressed()) {
				MainGame.instance.flushDisplay();
			}
			break;
		case 16:// 游戏结束画面
			if (GameState.isInteractPressed()) {
				state = 2;
			} else if (GameState.isRightSoftPressed()) {
				MainGame.instance.flushDisplay();
			}
			break;
		case 20:
			// One-tick hand-off after the animation: the menu opens on new game, looping is
			// re-enabled and menu music follows soundOn.
			state = 2;
			SoundPlayer.setLoopEnabled(true);
			if (GameState.soundOn) {
				GameState.currentMusic = "7.mid";
				owner.playSound();
			} else {
				owner.releaseMusic();
			}
			break;
		default:
			break;
		}
		GameState.resetInput(); // all of it: isDownPressed (down) reads keyCode, which consumeKey keeps
	}

	private void startGame() {
		// Rendering is off while the menu releases its resources and the play state initialises,
		// so no frame is drawn in between.
		GameState.renderEnabled = false;
		release();
		owner.playState.resetActors();
		owner.playState.initDefaultStart();
		GameState.renderEnabled = true;
	}

	public final void paint(Graphics g) {
		switch (state) {
		case 0:
			g.setColor(0x0);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			// animFrame goes up once per paint, so the splash lasts 21 paints before it moves on
			// to the prompt.
			if (showSplash) {
				// The logo is centred horizontally. Its top is h/2 - logoH - (110 - logoH)/2; for
				// h=320 and logoH=50 that is 160-50-30=80. The second image starts at mid-height.
				g.drawImage(gameLogo, (GameState.screenWidth / 2 - gameLogo
						.getWidth() / 2), (GameState.screenHeight / 2
						- gameLogo.getHeight() - (110 - gameLogo.getHeight()) / 2),
						0);
				g.drawRegion(logo2Image, 0, 0, logo2Image.getWidth(),
						logo2Image.getHeight(), 0,
						(GameState.screenWidth / 2 - logo2Image.getWidth() / 2),
						(GameState.screenHeight / 2), 0);
				animFrame++;
				if (animFrame > 20) {
					animFrame = 0;
					showSplash = false;
				}
			} else if (showSoundPrompt) {
				g.drawImage(gameLogo, (GameState.screenWidth / 2 - gameLogo
						.getWidth() / 2), (GameState.screenHeight / 2
						- gameLogo.getHeight() - (110 - gameLogo.getHeight()) / 2),
						0);
				g.drawRegion(logo2Image, 0, 0, logo2Image.getWidth(),
						logo2Image.getHeight(), 0,
						(GameState.screenWidth / 2 - logo2Image.getWidth() / 2),
						(GameState.screenHeight / 2), 0);
				// Anchor 36 is BOTTOM|LEFT in MIDP, so the prompt image sits in the bottom-left
				// corner.
				g.drawImage(soundAskImage, 0, GameState.screenHeight, 36);
			} else if (showAnimation) {
				int leftExpand = 0;
				int rightExpand = 0;
				int expandFactor = 6;
				// On screens at least 240 wide the images spread further apart. The x offsets
				// become 12+148/4=49, 12+444/4-3=120 and 12+740/4-5=192.
				if (GameState.screenWidth >= 240) {
					leftExpand = 3;
					rightExpand = 5;
					expandFactor = 4;
				}
				g.drawImage(backgroundImage, GameState.screenWidth / 2,
						GameState.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

				// Columns 1, 3 and 5 hold image indices and columns 0, 2 and 4 hold y offsets; an
				// index of -1 skips that image for the frame.
				if (animFrames[this.animFrame][1] != -1) {
					g.drawImage(
							logoImages[animFrames[this.animFrame][1]],
							(GameState.screenWidth / 2 - backgroundImage

									.getWidth() / 2) + logoOffsets[0]
									+ logoOffsets[2] / expandFactor,
									(GameState.screenHeight / 2 - backgroundImage

											.getHeight() / 2) + logoOffsets[1] + logoOffsets[3] / 2
											+ animFrames[this.animFrame][0], Graphics.VCENTER | Graphics.HCENTER);
				}

				if (animFrames[this.animFrame][3] != -1) {
					g.drawImage(
							logoImages[animFrames[this.animFrame][3]],
							(GameState.screenWidth / 2 - backgroundImage

									.getWidth() / 2) + logoOffsets[0]
									+ logoOffsets[2] * 3 / expandFactor - leftExpand,
									(GameState.screenHeight / 2 - backgroundImage

											.getHeight() / 2) + logoOffsets[1] + logoOffsets[3] / 2
											+ animFrames[this.animFrame][2], Graphics.VCENTER | Graphics.HCENTER);
				}

				if (animFrames[this.animFrame][5] != -1) {
					g.drawImage(
							logoImages[animFrames[this.animFrame][5]],
							(GameState.screenWidth / 2 - backgroundImage

									.getWidth() / 2) + logoOffsets[0]
									+ logoOffsets[2] * 5 / expandFactor - rightExpand,
									(GameState.screenHeight / 2 - backgroundImage

											.getHeight() / 2) + logoOffsets[1] + logoOffsets[3] / 2
											+ animFrames[this.animFrame][4], Graphics.VCENTER | Graphics.HCENTER);
				}

				if (animTick > 1) {
					animTick = 0;
					animFrame++;
				} else {
					animTick++;
				}
				// After the last row the intro images are dropped, animFrame is reset and state 20
				// hands control to update for the menu.
				if (animFrame >= animFrames.length) {
					gameLogo = null;
					logo2Image = null;
					soundAskImage = null;
					backgroundImage = null;
					logoImages = new Image[8];
					for (int i = 0; i <= 5; i++) {
						logoImages[i] = null;
					}
					logoImages[6] = null;
					logoImages[7] = null;
					animFrame = 0;
					state = 20;
				}
			}
			break;
		case 2:// 新游戏
		case 3:// 继续
		case 4:// 声音
		case 5:// 帮助菜单
		case 6:// 关于菜单
		case 7:// 退出游戏
		case 21:
			// Each entry maps to one frame of the panel sprite. Sound uses two frames, 2 when on
			// and 3 when off, which pushes help, about, exit and more games to frames 4 to 7.
			menuPanel.play(cursorIndex, -1);
			menuPanel.paint(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
			menuPanel.drawCell(menuPanel.cells[0], GameState.screenWidth >> 1,
					GameState.screenHeight >> 1, g, menuPanel);
			switch (state) {
			case 2:
				cursorIndex = 0;
				if (subState == 1) {
					// A 176x76 box in the border colour with a 170x70 fill on top leaves a 3-pixel
					// border. Interact answers the left choice and the right soft key the right
					// one.
					g.setColor(0xb77549);
					g.fillRect((GameState.screenWidth >> 1) - 88, (GameState.screenHeight >> 1) - 13,
							176, 76);
					g.setColor(0xf2e7cb);
					g.fillRect((GameState.screenWidth >> 1) - 85, (GameState.screenHeight >> 1) - 10, 170,
							70);
					g.setColor(0x000000);
					g.drawString("有存档，是否删除？", GameState.screenWidth >> 1, GameState.screenHeight >> 1,
							17);
					g.drawString("是", (GameState.screenWidth >> 1) - 50,
							(GameState.screenHeight >> 1) + 35, 20);
					g.drawString("否", (GameState.screenWidth >> 1) + 50,
							(GameState.screenHeight >> 1) + 35, 24);
				}
				break;
			case 3:
				cursorIndex = 1;
				break;
			case 4:
				if (GameState.soundOn) {
					cursorIndex = 2;
				} else {
					cursorIndex = 3;
				}
				break;
			case 5:
				cursorIndex = 4;
				break;
			case 6:
				cursorIndex = 5;
				break;
			case 7:
				cursorIndex = 6;
				break;
			case 21:
				cursorIndex = 7;
				// Loaded the first time the more-games entry is painted; release clears it.
				if(specialImage==null)
					specialImage=Utils.loadImage("/T_4.png");
				g.drawImage(specialImage, (GameState.screenWidth >> 1) - 53, (GameState.screenHeight >> 1) + 94, 0);
				break;
			}
			break;
		case 8:
			g.setColor(0xFFFFFF);
			g.drawString("我没有画这个界面！", GameState.screenWidth >> 1, GameState.screenHeight >> 1,
					33);
			break;
		case 10:// 帮助标签
			g.setFont(GameState.smallFont);
			drawFrame(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 10, 0,
					menuPanel);
			g.setColor(0x000000);
			g.drawString("帮助", GameState.screenWidth >> 1, contentTop, 17);
			int lineCount = (GameState.screenHeight - (contentTop << 1) - GameState.lineHeight)
					/ GameState.lineHeight;
			for (int i = helpPage * lineCount; i < helpLines.length
					&& i < (helpPage + 1) * lineCount; i++) {
				g.drawString(helpLines[i], textX, contentTop
						+ (i - helpPage * lineCount + 1) * GameState.lineHeight, 20);
			}
			break;
		case 11:// 关于标签
			drawFrame(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 10, 0,
					menuPanel);
			// The text moves up by scrollSpeed each paint. Once the block's top is more than its
			// own height above zero, it restarts at the screen bottom; with 6 lines of 16 pixels
			// that happens below -96.
			scrollY -= scrollSpeed;
			if (scrollY < -GameState.lineHeight * aboutLines.length) {
				scrollY = GameState.screenHeight;
			}
			g.setColor(0x000000);
			g.drawString("关于", GameState.screenWidth >> 1, contentTop, 17);
			// The clip keeps scrolling text off the title line; it is reset afterwards so later
			// drawing is not cut.
			g.setClip(0, contentTop + GameState.lineHeight, GameState.screenWidth,
					GameState.screenHeight);
			int y = scrollY;

			for (int i = 0; i < aboutLines.length; i++) {

				// A line is drawn only when its top lies strictly between 0 and the last line
				// slot; the loop stops at the first line below that.
				if (y > 0 && y < GameState.screenHeight - GameState.lineHeight) {
					g.drawString(aboutLines[i], textX, y, 20);
				} else if (y > GameState.screenHeight - GameState.lineHeight) {
					break;
				}
				y += GameState.lineHeight;
			}
			g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			break;
		case 12:// 退出游戏
			g.setColor(0xFFFFFF);
			g.drawString("是否退出游戏？", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 33);
			g.drawString("确定", 0, GameState.screenHeight, 36);
			g.drawString("返回", GameState.screenWidth, GameState.screenHeight, 40);
			break;
		case 13:// 固定游戏结束画面
			g.setColor(0xFF000000);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			g.setColor(0xFFFFFFFF);
			GraphicsUtil.drawText(g, "游戏结束！", GameState.screenWidth >> 1,
					GameState.screenHeight >> 1, 33);
			GraphicsUtil.drawText(g, "返回菜单", 0, GameState.screenHeight, 36);
			GraphicsUtil.drawText(g, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40);
			break;
		case 14:// 音乐开关询问
			g.setColor(0xFF000000);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			g.setColor(0xFFFFFFFF);
			g.drawString("是否开启音乐？", GameState.screenWidth >> 1,
					GameState.screenHeight >> 1, 65);
			g.drawString("是", 0, GameState.screenHeight, 36);
			g.drawString("否", GameState.screenWidth, GameState.screenHeight, 40);
			break;
		case 16:// 固定游戏结束画面
			g.setColor(0xFF000000);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			g.setColor(0xFFFFFFFF);
			GraphicsUtil.drawText(g, "游戏结束", GameState.screenWidth / 2,
					GameState.screenHeight / 2, 33);
			GraphicsUtil.drawText(g, "返回菜单", 0, GameState.screenHeight, 36);
			GraphicsUtil.drawText(g, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40);
			break;
		case 22:
		case 23:
			if(lastImage==null){
				lastImage=Utils.loadImage("/last.png");
			}
			g.setColor(0);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			g.drawImage(lastImage, GameState.screenWidth/2-lastImage.getWidth()/2, GameState.screenHeight/2-lastImage.getHeight()/2, 0);
			g.setColor(0xffffff);
			g.drawString("更多精彩游戏",GameState.screenWidth/2,60,17);
			g.drawString("尽在游戏频道",GameState.screenWidth/2,90,17);
			g.drawString("wap.moregames.example",GameState.screenWidth/2,120,17);
			g.drawString("确定", 0, GameState.screenHeight, 36);
			// The right soft label matches its action: return before exit is confirmed, quit
			// after.
			if(!exitAllowed)
				g.drawString("返回", GameState.screenWidth, GameState.screenHeight, 40);
			else
				g.drawString("退出", GameState.screenWidth, GameState.screenHeight, 40);
			break;
		}
	}

	/**
	 * Paints item 0 of action 10 in the panel's data, centred on the given point; it needs
	 * menuPanel to still exist.
	 */
	private static void drawFrame(final Graphics g, final int centerX,
			final int centerY, final int extraX, final int extraY,
			final Sprite panel) {
		panel.data.actions[10].items[0].paint(g, centerX, centerY);
	}

	/**
	 * After this runs, menu, help and about painting need init again, because menuPanel is null.
	 */
	public final void release() {
		logoImages = null;
		menuPanel.release();
		menuPanel = null;
		specialImage = null;
	}

}
