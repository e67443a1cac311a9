/*
 * Holds an action's sprite frame groups and how long each is shown, read from a stream, and finds
 * the one shown at a given time.
 */
package unnamed;

import java.io.DataInputStream;

public final class Action {

    public short[] durations;
    public SpriteGroup[] items;

    // Reads action data: a list of frame-duration pairs.
    protected final void readFrom(int unused, DataInputStream source, SpriteData db) {
        // Skips one byte, then reads a count and that many pairs of frame index into db.frames and
        // duration; any read error is swallowed, which leaves the arrays partly filled.
        try {
            source.readByte();
            int itemCount = source.readShort();
            this.items = new SpriteGroup[itemCount];
            this.durations = new short[itemCount];
            for (int n = 0; n < itemCount; ++n) {
                this.items[n] = db.frames[source.readShort()];
                this.durations[n] = source.readShort();
            }
        } catch (Exception ex) {
        }
    }

    // Finds the item shown at a time in frames; the time is scaled by 50 ms and wrapped to the total duration.
    public final SpriteGroup getFrame(int time) {
        int elapsed = 0;
        int total = 0;
        time *= 50;
        for (int n = 0; n < this.items.length; ++n) {
            total += this.durations[n];
        }
        // Example: durations {30, 70} and time 3 scale to 150, which wraps to 50; the running sums
        // are 30 and then 100, so the second item is returned.
        if (time >= total) {
            time %= total;
        }
        for (int n = 0; n < this.items.length; ++n) {
            elapsed += this.durations[n];
            if (elapsed > time) {
                return this.items[n];
            }
        }
        return null;
    }
}
