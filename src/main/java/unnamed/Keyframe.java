/*
 * Groups a Point of stats with a slot and a scene index.
 */
package unnamed;

public final class Keyframe {

    public Point stats = new Point();
    public int slot;
    public int sceneIndex;
}
