/*
 * A* search node for a map cell. Its cost is the number of steps from the start (the parent's
 * steps plus one) plus the Manhattan distance to Pathfinder's goal, so that goal must be set
 * before any node is built.
 */
package unnamed;

public final class PathNode {

    public int cellX;
    public int cellY;
    private int steps;
    private int heuristic;
    public int cost;
    public PathNode parent;
    public PathNode next;

    public PathNode(int x, int y, PathNode parent) {
        cellX = x;
        cellY = y;
        this.parent = parent;
        heuristic = Math.abs(Pathfinder.goalY - y) + Math.abs(Pathfinder.goalX - x);
        if (parent != null) {
            steps = parent.steps + 1;
        } else {
            steps = 0;
        }
        cost = steps + heuristic;
    }

    public PathNode() {
    }
}
