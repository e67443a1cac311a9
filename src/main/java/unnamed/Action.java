/*
 * Holds weighted sprite frame groups read from a stream, and picks one of them from a scaled
 * random value.
 */
package unnamed;

import java.io.DataInputStream;

public final class Action {

    public short[] weights;
    public SpriteGroup[] items;

    // Reads action data: a list of frame-weight pairs.
    protected final void readFrom(int unused, DataInputStream source, SpriteData db) {
        // Skips one byte, then reads a count and that many pairs of frame index into db.frames and
        // weight; any read error is swallowed, which leaves the arrays partly filled.
        try {
            source.readByte();
            int itemCount = source.readShort();
            this.items = new SpriteGroup[itemCount];
            this.weights = new short[itemCount];
            for (int n = 0; n < itemCount; ++n) {
                this.items[n] = db.frames[source.readShort()];
                this.weights[n] = source.readShort();
            }
        } catch (Exception ex) {
        }
    }

    // Selects an item by cumulative weight; the value is scaled by 50 and wrapped to the total weight.
    public final SpriteGroup pickWeighted(int rand) {
        int roll = 0;
        int total = 0;
        rand *= 50;
        for (int n = 0; n < this.items.length; ++n) {
            total += this.weights[n];
        }
        // Example: weights {30, 70} and rand 3 scale to 150, which wraps to 50; the running sums
        // are 30 and then 100, so the second item is returned.
        if (rand >= total) {
            rand %= total;
        }
        for (int n = 0; n < this.items.length; ++n) {
            roll += this.weights[n];
            if (roll > rand) {
                return this.items[n];
            }
        }
        return null;
    }
}
