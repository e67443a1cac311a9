/*
 * Abstract timed region read from a stream, with subclasses giving its position for each frame
 * through locate.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class HotSpot {
    public int startFrame;
    public int endFrame;
    /**
     * Percent of the screen, as SceneScreen scales it, so 100 means full size.
     */
    public int width = 100;
    public int height = 100;
    private byte kind;
    private byte flags;

    public abstract Point locate(int index);

    /**
     * Reads ten bytes: two single bytes, then four shorts.
     */
    public void load(DataInputStream stream, SceneScreen scene) throws IOException {
        this.kind = stream.readByte();
        this.flags = stream.readByte();
        this.startFrame = stream.readShort();
        this.endFrame = stream.readShort();
        this.width = stream.readShort();
        this.height = stream.readShort();
    }
}
