/*
 * Record that reads saved level and score values after the base record's fields, then writes them
 * into MainGame's flash and sway fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class StateRecord extends ShortRecord {
    private int levelIndex;
    private int levelY;
    private boolean restoreLevel;
    private boolean restoreScore;
    private int levelSeed;

    private int score;

    public StateRecord() {
    }

    /**
     * Stream order is levelIndex, levelY, levelSeed, then the two flags and score, which differs
     * from the field order.
     */
    public final void read(DataInputStream dis) throws IOException {
        super.read(dis);
        this.levelIndex = dis.readInt();
        this.levelY = dis.readInt();
        this.levelSeed = dis.readInt();
        this.restoreLevel = dis.readBoolean();
        this.restoreScore = dis.readBoolean();
        this.score = dis.readInt();
    }

    /**
     * Each group is copied only when its flag was true in the stream; otherwise the MainGame
     * fields keep their values.
     */
    public final void apply() {
        if (this.restoreLevel) {
            MainGame.flashColorFrames = this.levelSeed;
            MainGame.flashColorA = this.levelIndex;
            MainGame.flashColorB = this.levelY;
        }

        if (this.restoreScore) {
            MainGame.swayFrames = this.score;
            MainGame.swayMode = 1;
        }
    }
}
