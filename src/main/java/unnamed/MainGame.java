/*
 * Runs the game's top-level frame. update() handles dialog pages, choice menus and scrolling
 * credits, or else runs map scripts, and then forwards to the active Screen through
 * checkTransition(). paintContent() draws that Screen and then the overlays: a sway offset, the
 * loading text, letterbox bars, typewriter dialog, the menu, credits, screen wipes, timed text
 * panels and color flashes. Most overlay state is held in static GameState flags that other code
 * sets, and this class reads and clears them frame by frame. setDisplay must be called before
 * flushDisplay or repaintDisplay.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor stores the new object in the static instance field.
 */
public final class MainGame extends KeyScreen {
	public static MainGame instance;
	public MainMenuScreen menuState;
	public HudOverlay attributeMenu;
	public MissionScreen missionScreen;
	public MenuScreen systemMenu;
	public StageSelectScreen stageSelect;
	public GameScene playState;
	public MapLoader scriptRunner;
	public static SaveManager saveManager;
	public SceneScreen transition;
	public SoundPlayer music;
	/**
	 * Filled in the constructor with playState and transition.
	 */
	public Vector states = new Vector();
	public static String[][] codes = 
		{
			{"401"}, 
			{"101","102","103","104","105","106","107","108","109","110","111","112"}, 
			{"201","202","203","204","205","206","207","208","209","210","211","212"},
			{"301","302","303","304","305","306"},
		};
	/**
	 * Painted at screen center while a text box is open, and released when that box closes.
	 */
	public static Sprite actor;
	public static int actorMode;
	public Screen currentState;
	public Screen previousState;
	/**
	 * targetX and zoneCount are the goals for the left and top letterbox edges (shakeX, shakeY).
	 * shakeTargetX/Y are the goals for the right and bottom edges (shakeOffsetX/Y). Starting them
	 * at the screen size means no bars.
	 */
	public int targetX;
	public int zoneCount;
	public int shakeTargetX = GameState.screenWidth;
	public int shakeTargetY = GameState.screenHeight;
	public int shakeX;
	public int shakeY;
	public int shakeOffsetX = GameState.screenWidth;
	public int shakeOffsetY = GameState.screenHeight;
	/**
	 * Horizontal offset shared by both wipe effects, moved 20 px per frame and reset to 0 when a
	 * wipe ends.
	 */
	private static int shakeDirection = 0;
	/**
	 * Frames of sway left, counted down once per paint; swayMode 1 adds diagonal X motion.
	 */
	public static int swayFrames;
	public static byte swayMode;
	private int swayY;
	private int swayX;
	private boolean swayUp = true;
	private boolean swayRight = true;
	/**
	 * The full-screen flash uses flashColorA on even counts and flashColorB on odd ones, one frame
	 * each.
	 */
	public static int flashColorFrames;
	public static int flashColorA;
	public static int flashColorB;
	public static String[] tips = {"右软键可跳过游戏中的对话","左软键进入系统菜单，选择“返回客栈”可直接回到客栈","暗器不够用？按右软键，选择“炼制”自己做暗器吧","7键补血，9键补气","*键可查看当前任务","越高级的暗器，提升攻击力、暴击率越高","暴击时可打出普通攻击的2倍伤害","0键切换格斗模式或射击模式","只有一枚暗器时，不能切换到射击模式","射击时不仅消耗暗器，还会耗气"};
	/**
	 * Below 100 the loading screen replaces all painting, and checkTransition() skips
	 * currentState. Progress rises 10 per frame while below loadTarget, so from 0 with a target of
	 * 100 it takes 10 frames.
	 */
	public static int loadProgress = 100;
	public static int loadTarget;
	private boolean hidden;
	/**
	 * Grid built by buildTiles(), one Rect per 24-px cell of the screen.
	 */
	private Rect[][] tiles;
	private Image backBuffer;
	private int tileSize = 24;
	private boolean dialogActive;
	private int menuSlide;
	private int menuTarget;
	private int lastMode;
	/**
	 * Credits scroll up dialogSpeed px once every dialogPeriod frames, which is 1 px per 2 frames
	 * at these defaults.
	 */
	private int dialogSpeed = 1;
	private int dialogTick;
	private int dialogPeriod = 2;
	public Sprite dialogSprite;
	/**
	 * Index of the first dialog line on the current page. Each page shows typeMaxLines lines, and
	 * typedChars counts the characters revealed on that page.
	 */
	private int typeLine = 0;
	private int typeStart;
	private static int typeMaxLines = 2;
	public static int typedChars;
	private static int lineHeightPad = 5;
	/**
	 * Height of the dialog band at the bottom: two text lines plus 5 px padding above and below.
	 * With lineHeight 16 that is 42.
	 */
	private static int bottomOffset = GameState.lineHeight * typeMaxLines + (lineHeightPad << 1);
	public static int textX = 25;
	private Releasable display;
	private boolean paused;
	/**
	 * menuState becomes the first currentState and is initialised before instance is assigned, so
	 * code reached from that init still sees the previous MainGame.instance.
	 */
	public MainGame() {
		menuState = new MainMenuScreen(this);
		playState = new GameScene(this);
		
		saveManager = new SaveManager(this);
		transition = new SceneScreen(this);
		
		scriptRunner = new MapLoader(this);
		states.addElement(playState);
		states.addElement(transition);
		saveManager.listeners.addElement(playState);
		currentState = menuState;
		
		currentState.init();
		instance = this;
		new AssetLoader();
		scriptRunner.setRoleBinding(new RoleBinding(this));
	}

	/**
	 * Paints in layers, and per-frame counters (sway, loading, letterbox, typewriter, credits,
	 * wipes, flash) advance here, so every call moves the animations one step.
	 */
	public final void paintContent(Graphics g) {
		
		g.setFont(GameState.smallFont);
		g.setColor(0xff000000);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		// swayY moves 2 px a frame. In mode 1 it turns back at 0, giving -2, 0, -2, 0. Other modes
		// must pass above 0 first, giving -2, 0, 2, 0, -2. swayRight flips each time swayY drops
		// below 0.
		if (swayFrames > 0) {
			swayFrames--;
			if (swayUp) {
				swayY -= 2;
				if (swayY < 0) {
					swayUp = false;
					swayRight = !swayRight;
				}
			} else {
				swayY += 2;
				if (swayMode == 1) {
					if (swayY >= 0) {
						swayUp = true;
					}
				} else {
					if (swayY > 0) {
						swayUp = true;
					}
				}
			}
			// Only mode 1 updates swayX, mirroring swayY with a sign set by direction, so the
			// shake runs diagonally; other modes keep the last swayX.
			if (swayMode == 1) {
				if (swayRight) {
					swayX = swayUp ? swayY : -swayY;
				} else {
					swayX = swayUp ? -swayY : swayY;
				}
			}
			// The translation stays on this Graphics, so every layer drawn after it is offset.
			g.translate(swayX, swayY);
		}
		if (loadProgress < 100) {
			// Once progress reaches loadTarget but is still under 100, nothing but the black fill
			// is drawn.
			if (loadProgress < loadTarget) {
				loadProgress += 10;
				g.setColor(0xfada89);
				GraphicsUtil.drawText(g, "赎身记", GameState.screenWidth >> 1, 20, Graphics.TOP | Graphics.HCENTER);
				if (GameState.saveMode == 1) {
					GraphicsUtil.drawText(g, "自动存储完成！", GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
				}
				g.setColor(0xffffff);
				// Draws the first Utils.lineCount entries of Utils.lines from y = 50, one per
				// line, skipping null slots.
				for (int i = 0; i < Utils.lineCount; i++) {
					if (Utils.lines[i] == null) {
						continue;
					}
					g.drawString(Utils.lines[i] + "", 15, 50 + (i * GameState.lineHeight), 0);
				}
				g.setColor(0x384D7A);
				GraphicsUtil.drawText(g, "载入中" + loadProgress + "%", GameState.screenWidth - 2, GameState.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
				// Clearing the target means a later loading screen needs a new loadTarget before
				// it advances.
				if (loadProgress == 100) {
					loadTarget = 0;
				}
			}
		} else {
			// hidden is set by a finished right wipe and cleared only through setHidden.
			if (!hidden) {
				currentState.paint(g);
			}
			if (currentState instanceof GameScene) {
				// Called twice, so each letterbox edge eases 2 px per frame.
				drawLetterbox(g);
				drawLetterbox(g);
			}
			// At most one of text box, choice, menu or credits is drawn per frame, in that
			// priority order.
			if (GameState.textBoxOpen) {
				if (actor != null) {
					if (actorMode == 1) {
						actor.play(actor.actionIndex, -1);
						actor.paint(g, GameState.screenWidth >> 1, GameState.screenHeight >>1);
					} else if (actorMode == 0) {
						actor.play(actor.actionIndex, -1);
						actor.paint(g, GameState.screenWidth >> 1, GameState.screenHeight >>1);
					}
				}
				int top = GameState.screenHeight - bottomOffset;
				drawTypewriter(g, textX, top + lineHeightPad + 2);
				
				
			} else if (GameState.choiceOpen) {
				int top = GameState.screenHeight - bottomOffset;
				drawTypewriter(g, textX, top + lineHeightPad);
				GraphicsUtil.drawText(g, GameState.choiceLeftText, textX, GameState.screenHeight - lineHeightPad, Graphics.BOTTOM | Graphics.LEFT);
				GraphicsUtil.drawText(g, GameState.choiceRightText, GameState.screenWidth - textX, GameState.screenHeight - lineHeightPad, Graphics.BOTTOM | Graphics.RIGHT);
			} else if (GameState.menuOpen) {
				drawMenu(g);
			} else if (GameState.creditsOpen) {
				g.setColor(0xff000000);
				g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
				drawCredits(g);
			}
			if (currentState instanceof GameScene) {
				for (int i = 0; i < GameState.activeMessages.size(); i++) {
					Decoration d = (Decoration) GameState.activeMessages.elementAt(i);
					
					d.draw(g,0,0);
				}
			}
			if (GameState.wipeLeft) {
				// Left wipe: a black panel with thin trailing strips slides left by 20 px a frame.
				// With wipeWidth 240, 12 frames reach -240, and the next frame resets the offset
				// and clears the flag.
				g.setColor(0);
				g.fillRect(shakeDirection, 0, GameState.screenWidth-40, GameState.screenHeight);
				g.fillRect(GameState.wipeWidth-40+shakeDirection, 0, 10, GameState.screenHeight);
				g.fillRect(GameState.wipeWidth+shakeDirection-20, 0, 5, GameState.screenHeight);
				g.fillRect(GameState.wipeWidth+shakeDirection, 0, 2, GameState.screenHeight);
				if (shakeDirection > -GameState.wipeWidth) {
					shakeDirection -= 20;
				} else {
					shakeDirection = 0;
					GameState.wipeLeft = false;
				}
			}
			// Right wipe slides the panel in from the left. When it ends it sets hidden, so
			// currentState is no longer painted until setHidden(false).
			if (GameState.wipeRight) {
				g.setColor(0);
				g.fillRect(shakeDirection-GameState.screenWidth, 0, GameState.screenWidth-40, GameState.screenHeight);
				g.fillRect(-40+shakeDirection, 0, 10, GameState.screenHeight);
				g.fillRect(-20+shakeDirection, 0, 5, GameState.screenHeight);
				g.fillRect(shakeDirection, 0, 2, GameState.screenHeight);
				if (shakeDirection < GameState.wipeWidth) {
					shakeDirection += 20;
				} else {
					shakeDirection = 0;
					GameState.wipeRight = false;
					hidden = true;
				}
			}
			
			// Timed text panels: when none is active, the first pending one is started. An active
			// panel is drawn until transitionDuration ms have passed since transitionStart, then
			// the next one replaces it.
			if (!GameState.transitionActive) {
				if (GameState.pendingMessages.size() > 0) {
					nextTransition();
				}
			} else {
				long timeNow = System.currentTimeMillis();
				long period = timeNow - GameState.transitionStart;
				if (period > GameState.transitionDuration) {
					nextTransition();
				} else {
					GameState.textPanel.draw(g);
				}
			}
			// Runs after everything else, so the flash covers the whole frame.
			if (flashColorFrames > 0) {
				if (flashColorFrames % 2 == 0) {
					g.setColor(flashColorA);
				} else {
					g.setColor(flashColorB);
				}
				g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
				flashColorFrames--;
			}
		}
	}

	/**
	 * Snaps all four letterbox edges and their targets to fully open at once, without easing.
	 */
	public final void reset() {
		shakeY = 0;
		shakeX = 0;
		zoneCount = 0;
		targetX = 0;
		shakeTargetX = shakeOffsetX = GameState.screenWidth;
		shakeTargetY = shakeOffsetY = GameState.screenHeight;
	}

	/**
	 * Each call moves each of the four edges 1 px toward its target. It then fills black
	 * everywhere outside the rectangle from (shakeX, shakeY) to (shakeOffsetX, shakeOffsetY).
	 * Raising zoneCount from 0 to 30 grows the top bar over 15 frames, since paint calls this
	 * twice.
	 */
	private void drawLetterbox(Graphics g) {
		if (shakeX < targetX) {
			shakeX += 1;
		} else if (shakeX > targetX) {
			shakeX -= 1;
		}
		if (shakeOffsetX > shakeTargetX) {
			shakeOffsetX -= 1;
		} else if (shakeOffsetX < shakeTargetX) {
			shakeOffsetX += 1;
		}
		if (shakeY < zoneCount) {
			shakeY += 1;
		} else if (shakeY > zoneCount) {
			shakeY -= 1;
		}
		if (shakeOffsetY > shakeTargetY) {
			shakeOffsetY -= 1;
		} else if (shakeOffsetY < shakeTargetY) {
			shakeOffsetY += 1;
		}
		g.setColor(0xff000000);
		if (shakeY > 0) {
			g.fillRect(0, 0, GameState.screenWidth, shakeY);
		}
		if (GameState.screenHeight - shakeOffsetY > 0) {
			g.fillRect(0, shakeOffsetY, GameState.screenWidth, GameState.screenHeight - shakeOffsetY);
		}
		if (shakeOffsetY - shakeY > 0) {
			g.fillRect(0, shakeY, shakeX, shakeOffsetY - shakeY);
		}
		if (shakeOffsetY - shakeY > 0 && GameState.screenWidth - shakeOffsetX > 0) {
			g.fillRect(shakeOffsetX, shakeY, GameState.screenWidth - shakeOffsetX, shakeOffsetY - shakeY);
		}
	}

	/**
	 * Takes panels in first-in, first-out order. Once the queue is empty, transitionActive is
	 * cleared and the current textPanel stays as it is.
	 */
	public static void nextTransition() {
		if (GameState.pendingMessages.size() == 0) {
			GameState.transitionActive = false;
			return;
		} else {
			GameState.transitionActive = true;
		}
		TextPanel next = (TextPanel) GameState.pendingMessages.elementAt(0);
		
		GameState.textPanel = next;
		GameState.transitionDuration = next.displayTime;
		GameState.pendingMessages.removeElement(next);
		GameState.transitionStart = System.currentTimeMillis();
	}
	/**
	 * The old state is released before the new one is initialised. direction -1 marks no
	 * transition effect; 0, 1, 100 and 3 set the slide, menu or tile values. Music restarts only
	 * when both restartMusic and sound are on.
	 */
	public final void setGameState(Screen state, int direction, boolean clearPrevious, boolean initNext, boolean restartMusic) {
		if (GameConfig.debugOn) {
			System.out.print("====SimpleGame.setGameState from" + currentState + " ");
		}
		previousState = currentState;
		currentState = state;
		if (GameConfig.debugOn) {
			System.out.println("====to " + currentState);
		}
		if (clearPrevious) {
			if (GameConfig.debugOn) {
				System.out.println("====" + previousState + " clear");
			}
			previousState.release();
		}
		if (initNext) {
			if (GameConfig.debugOn) {
				System.out.println("====" + currentState + " init");
			}
			currentState.init();
		}
		if (direction != -1) {
			lastMode = direction;
			switch (direction) {
				case 0: menuSlide = 40; break;
				case 1: menuTarget = 72; break;
				case 100: menuTarget = 0; break;
				// Mode 3 builds the tile grid and snapshots a frame into backBuffer.
				case 3: buildTiles(); break;
			}
		} else {
			dialogActive = false;
		}
		if (restartMusic) {
			if (GameState.soundOn) {
				playSound();
			}
		}
		GameState.resetInput();
	}

	/**
	 * Stops and closes the player and drops the reference, so playSound() loads a fresh one.
	 */
	public final void releaseMusic() {
		if (music != null) {
			music.stop();
			music.close();
			music = null;
		}
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Any current player is closed before GameState.currentMusic is loaded. If SoundPlayer.load
	 * returns null, music stays null and nothing plays.
	 */
	public final void playSound() {
		if (music != null) {
			music.stop();
			music.close();
			music = null;
		}
		music = SoundPlayer.load(GameState.currentMusic);
		if (music != null) {
			music.play();
		}
		if (GameConfig.debugOn) {
			System.out.println("play");
		}
		System.out.println("Global.sound = " + GameState.currentMusic);
	}

	/**
	 * On a 240x320 screen the grid is 10 by 13. The width and height fields get random values from
	 * -5 to 4, since nextNonNegative() % 10 is 0 to 9. paintContent on the back buffer also
	 * advances every per-frame counter once.
	 */
	private void buildTiles() {
		tiles = new Rect[GameState.screenWidth / tileSize][GameState.screenHeight / tileSize];
		for (int x = 0; x < tiles.length; x++) {
			for (int y = 0; y < tiles[x].length; y++) {
				tiles[x][y] = new Rect();
				tiles[x][y].left = (x * tileSize);
				tiles[x][y].top = (y * tileSize);
				tiles[x][y].width = (Utils.nextNonNegative() % 10) - 5;
				tiles[x][y].height = (Utils.nextNonNegative() % 10) - 5;
			}
		}
		backBuffer = Image.createImage(GameState.screenWidth, GameState.screenHeight);
		Graphics bg = backBuffer.getGraphics();
		paintContent(bg);
	}

	/**
	 * y is the height of the whole block: dialog lines, options and one spare line, centered
	 * vertically. With 2 lines, 3 options and lineHeight 16, y is 96, and on a 320-px screen the
	 * block starts at 112.
	 */
	private void drawMenu(Graphics g) {
		int height = GameState.lineHeight;
		int y = ((GameState.dialogLines.length + GameState.menuOptions.length + 1) * height);
		// typeMaxLines is widened to the full prompt for this draw and then put back to 2, which
		// the text-box paging in update() relies on.
		typeMaxLines = GameState.dialogLines.length;
		drawTypewriter(g, (GameState.screenWidth >> 3) + textX, ((GameState.screenHeight - y) >> 1) + lineHeightPad);
		typeMaxLines = 2;
		for (int i = 0; i < GameState.menuOptions.length; i++) {
			// The highlighted option is the value of the Setting named Strings.labels[2], the same
			// Setting that update() moves with up and down.
			int selected = SceneLoader.lookupCached(Strings.labels[2]).getValue();
			if (selected == i) {
				g.setColor(0xffff0000);
			} else {
				g.setColor(0xffffffff);
			}
			GraphicsUtil.drawText(g, GameState.menuOptions[i], GameState.screenWidth >> 2, ((GameState.screenHeight - y) >> 1) + (height / 2) + (GameState.dialogLines.length + i) * height, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Draws only the lines whose top lies strictly inside the screen. The credits close once the
	 * bottom of the last line has scrolled above y = 0.
	 */
	private void drawCredits(Graphics g) {
		g.setColor(0xffffffff);
		for (int i = 0; i < GameState.dialogLines.length; i++) {
			if (GameState.dialogY + i * g.getFont().getHeight() > 0 && GameState.dialogY + i * g.getFont().getHeight() < GameState.screenHeight) {
				GraphicsUtil.drawText(g, GameState.dialogLines[i], GameState.dialogX, GameState.dialogY + i * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		}
		if (dialogSprite != null) {
			dialogSprite.play(0, -1);
			dialogSprite.paint(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
		}
		// dialogTick cycles from 0 to dialogPeriod - 1, and the text moves only on 0.
		dialogTick = (++dialogTick) % dialogPeriod;
		if (dialogTick == 0) {
			GameState.dialogY -= dialogSpeed;
		}
		if (GameState.dialogY + GameState.dialogLines.length * g.getFont().getHeight() < 0) {
			stopDialog();
		}
		g.setColor(0xffffffff);
		GraphicsUtil.drawText(g, "跳过", GameState.screenWidth, GameState.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Clears the credits flag and releases any credits sprite.
	 */
	private void stopDialog() {
		GameState.creditsOpen = false;
		if (dialogSprite != null) {
			dialogSprite.release();
			dialogSprite = null;
		}
	}

	/**
	 * Reveals typedChars characters, counted from the start of line typeStart, over at most
	 * typeMaxLines lines. Colors come from dialogThresholds, which give the character offsets
	 * within the whole dialog where dialogColors[k] begins.
	 */
	private void drawTypewriter(Graphics g, int startX, int startY) {
		typedChars++;
		g.setColor(0xffffffff);
		int x = startX;
		int y = startY;
		int h = g.getFont().getHeight();
		int totalTyped = 0;
		int typed = 0;
		// totalTyped first counts the characters on earlier pages, so the colour thresholds work
		// on offsets within the whole dialog.
		for (int i = 0; i < typeStart; i++) {
			totalTyped += GameState.dialogLines[i].length();
		}
		// colour of the text that precedes the first visible line
		if (totalTyped > GameState.dialogThresholds[GameState.dialogThresholds.length - 1]) {
			g.setColor(GameState.dialogColors[GameState.dialogThresholds.length - 1]);
		} else {
			int i = 0;
			// Uses the color of the last threshold not greater than totalTyped. With thresholds
			// {0, 10} and a page starting at character 5, color 0 is used.
			while (i<GameState.dialogThresholds.length) {
				if (totalTyped < GameState.dialogThresholds[i]) {
					g.setColor(GameState.dialogColors[i - 1]);
					break;
				}
				i++;
			}
		}
		for (int i = typeStart; i < GameState.dialogLines.length; i++) {
			if (i >= typeStart + typeMaxLines) {
				break;
			}
			for (int j = 0; j < GameState.dialogLines[i].length(); j++) {
				for (int k = 0; k < GameState.dialogThresholds.length; k++) {
					// Switches color at the exact character where a threshold is reached, mid-line
					// if needed.
					if (totalTyped == GameState.dialogThresholds[k]) {
						g.setColor(GameState.dialogColors[k]);
						break;
					}
				}
				char c = GameState.dialogLines[i].charAt(j);
				g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
				x += g.getFont().charWidth(c);
				totalTyped++;
				typed++;
				// Stops once this page's count is reached. typedChars grows by one per paint, so
				// text appears one character per frame.
				if (typed == typedChars) {
					return;
				}
			}
			x = startX;
			y += h;
		}
	}

	/**
	 * While paused nothing updates. An open text box, menu or credits screen takes the input, and
	 * map scripts run only when none is open and no text panel is visible.
	 */
	public final void update() {
		if (paused) {
			return;
		}
		if (GameState.textBoxOpen || GameState.menuOpen || GameState.creditsOpen) {
			if (GameState.textBoxOpen) {
				if (GameState.isInteractPressed()) {
					// Counts the characters of the current page's two lines, matching the default
					// page size of 2.
					int charNum = GameState.dialogLines[typeStart].length();
					if (GameState.dialogLines.length > typeStart + 1) {
						charNum += GameState.dialogLines[typeStart + 1].length();
					}
					// The first press reveals the whole page. A later press turns the page, or
					// closes the box on the last page.
					if (typedChars < charNum) {
						typedChars = charNum;
					} else {
						// Last page: with 5 lines and typeStart 4, 4 + 2 >= 5, so the box closes.
						if (typeStart + typeMaxLines >= GameState.dialogLines.length) {
							typeStart = 0;
							if (actor != null) {
								actor.release();
								actor = null;
							}
							GameState.textBoxOpen = false;
						} else {
							typedChars = 0;
							typeStart += typeMaxLines;
							if (GameConfig.debugOn) {
								System.out.println("nextLine maxline=" + typeMaxLines + " start=" + typeStart);
							}
						}
					}
				} else if (GameState.isAltPressed()) {
					typeStart = 0;
					if (actor != null) {
						actor.release();
						actor = null;
					}
					GameState.textBoxOpen = false;
				}
			} else if (GameState.creditsOpen) {
				if (GameState.isAltPressed()) {
					stopDialog();
				} else {
					// Any update without the alt key speeds the credits scroll to 2 px per step.
					dialogSpeed = 2;
				}
			} else if (GameState.menuOpen) {
				Setting s = SceneLoader.lookupCached(Strings.labels[2]);
				if (GameState.isUpPressed()) {
					// Adding the option count before subtracting keeps the result non-negative:
					// value 0 with 3 options gives (0 + 3 - 1) % 3 = 2.
					s.onSelected((s.getValue() + GameState.menuOptions.length - 1) % GameState.menuOptions.length);
				} else if (GameState.isDownPressed()) {
					s.onSelected((s.getValue() + GameState.menuOptions.length + 1) % GameState.menuOptions.length);
				} else if (GameState.isInteractPressed()) {
					GameState.menuOpen = false;
				}
			}
			// Input is reset before checkTransition() and currentState.update() run later in this
			// same call.
			GameState.resetInput();
		} else if (!GameState.transitionActive || !GameState.textPanel.visible) {
			scriptRunner.updateScripts();
		}
		checkTransition();
	}

	/**
	 * Nothing updates while loading. A visible text panel blocks currentState.update(), and the
	 * interact key skips to the next panel.
	 */
	public final void checkTransition() {
		if (loadProgress < 100) {
			return;
		}
		if (GameState.transitionActive && GameState.textPanel.visible) {
			if (GameState.isInteractPressed()) {
				nextTransition();
				GameState.resetInput();
			}
		} else {
			currentState.update();
		}
	}

	public final void flushDisplay() {
		display.releaseResources();
	}

	public final void setDisplay(Releasable r) {
		display = r;
	}

	public final void repaintDisplay() {
		display.repaint();
		display.serviceRepaints();
	}

	/**
	 * Music is released only when sound is on. resume() loads it again through playSound(),
	 * restarting the track.
	 */
	public final void pause() {
		if (GameState.soundOn) {
			releaseMusic();
		}
		this.paused = true;
	}

	public final void resume() {
		if (GameState.soundOn) {
			playSound();
		}
		this.paused = false;
	}

	/**
	 * Draws the text in outlineColor at four one-pixel offsets (up, down, left, right), then in
	 * innerColor on top, and restores the previous color.
	 */
	public static final void drawOutlinedText(String text, int x, int y, int steps, Graphics g, int outlineColor, int innerColor, int anchor) {
		int outline[][] = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
		int color = g.getColor();
		int count = outline.length;
		g.setColor(outlineColor);
		for (int i = 0; i < count; i++) {
			g.drawString(text, x + outline[i][0], y + outline[i][1], Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(innerColor);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(color);
	}

}
