/*
 * A point on a PathAnimation's path: its position, the sprite action (segment) shown from it on,
 * and the scene frame (time) it is reached at.
 */
package unnamed;

public final class Keyframe {

    public Point position = new Point();
    public int segment;
    public int time;
}
