/*
 * Shows the current mission's text over the play screen. init() loads the panel sprite once, reads
 * the mission table from /MissionGuild.bin, and wraps the current mission's name into Utils'
 * shared line buffer. paint() draws the play state, the panel centered on screen, then those lines
 * inside the panel's first hitbox. update() goes back to the play state on the star or right soft
 * key. init() must run before paint(), since paint reads the arrays and hitboxes it fills.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Mission progress screen.
 */
public final class MissionScreen implements Screen {
	private MainGame game;
	private Sprite uiSprite;
	private Box[] regions;

	private static int[] missionIds;
	private static TextEntry[] missions;

	public MissionScreen(MainGame game) {
		this.game = game;
	}

	public final void release() {
	}

	public final void init() {
		if (uiSprite == null) {
			uiSprite = new Sprite("/ui_mission");
		}

		String path = "/MissionGuild.bin";

		try {
			DataInputStream in = Utils.openResource(path);
			// The file layout is an int count, then one signed byte per id, then an int count of
			// mission entries.
			missionIds = new int[in.readInt()];

			int i;
			for (i = 0; i < missionIds.length; ++i) {
				missionIds[i] = in.readByte();
			}

			missions = new TextEntry[in.readInt()];

			for (i = 0; i < missions.length; ++i) {
				TextEntry entry = new TextEntry();
				// Each entry starts with two bytes that are read and dropped, followed by a UTF
				// name.
				in.readByte();
				in.readByte();
				entry.name = in.readUTF();
				missions[i] = entry;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first hitbox of frame 0 is the text area: its x and y place the lines, and its width
		// minus 15 is the wrap width.
		regions = uiSprite.getFrame(0).getHitboxes();
		if (GameState.currentMission != -1)
			Utils.splitIntoLines(missions[GameState.currentMission].name, regions[0].width - 15);
	}

	public final void update() {
		if (GameState.isStarKeyPressed() || GameState.isRightSoftPressed()) {
			this.game.setGameState(this.game.playState, -1, false, true, true);
		}

	}

	public final void paint(Graphics g) {
		this.game.playState.paint(g);
		this.uiSprite.play(0, -1);
		this.uiSprite.paint(g, GameState.screenWidth / 2, GameState.screenHeight / 2);

		if (GameState.currentMission != -1 && missions[GameState.currentMission].name != null) {
			g.setColor(0);

			// This draws whatever the shared Utils line buffer holds, which init() filled from the
			// current mission's name.
			for (int i = 0; i < Utils.lineCount; ++i) {
				g.drawString("" + Utils.lines[i], regions[0].x + GameState.screenWidth / 2,
						regions[0].y + i * GameState.lineHeight + GameState.screenHeight / 2, 0);
			}

		}
	}
}
