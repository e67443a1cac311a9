/*
 * A HotSpot that also reads a byte choosing one of the screen's extraSprites; locate(i) returns
 * that animation's position at i, so load() must run before locate().
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TileLink extends HotSpot {

    private PathAnimation layer;
    private int layerIndex;

    public final Point locate(int i) {
        return layer.positionAt(i);
    }

    public final void load(DataInputStream in, SceneScreen screen) throws IOException {
        super.load(in, screen);
        // readByte is signed, so a stored value above 127 comes back negative before it is used as
        // an index.
        layerIndex = in.readByte();
        layer = screen.extraSprites[layerIndex];
    }
}
