/*
 * Finds a four-direction path between map cells using A* over singly linked PathNode lists, each
 * headed by a dummy node. findPath turns pixel positions into cells and sets the shared goal that
 * PathNode scores against. It then keeps taking the lowest-cost open node, moving it to the closed
 * list and opening its walkable, unseen neighbours. The lists and goal are static and shared by
 * every instance; findPath empties them at the start and at the end.
 */
package unnamed;

public final class Pathfinder {
	protected static int goalX;
	protected static int goalY;
	private static final int[] dirX = {0, -1, 0, 1};
	private static final int[] dirY = {-1, 0, 1, 0};
	private static PathNode openList = new PathNode();
	private static PathNode closedList = new PathNode();
	private GameScene map;

	public Pathfinder(GameScene map) {
		this.map = map;
	}

	// A* search over map cells; stores the path on the actor as packed (y << 16) + x cells
	public final int[] findPath(Actor actor, int targetX, int targetY) {
		int startX = actor.x / TileMap.TILE;
		int startY = actor.y / TileMap.TILE;
		int endX = targetX / TileMap.TILE;
		int endY = targetY / TileMap.TILE;
		// The goal is set before the start node is built, because the PathNode constructor
		// computes its distance from these fields.
		goalX = endX;
		goalY = endY;
		openList.next = null;
		closedList.next = null;
		appendNode(openList, new PathNode(startX, startY, (PathNode) null));
		PathNode current = null;

		while (openList.next != null) {
			PathNode best;
			// A linear scan keeps the first node with the strictly lowest cost, so when costs tie
			// the node added earliest wins.
			for (PathNode node = (best = openList.next).next; node != null; node = node.next) {
				if (node.cost < best.cost) {
					best = node;
				}
			}

			current = best;
			if (current.cellX == goalX && current.cellY == goalY) {
				break;
			}

			appendNode(closedList, current);

			// prev starts at the dummy head, so unlinking works even when current is the first
			// open node.
			PathNode prev = openList;
			for (PathNode node = openList.next; node != null; node = node.next) {
				if (node == current) {
					prev.next = node.next;
					node.next = null;
					break;
				}

				prev = node;
			}

			for (int dir = 0; dir < 4; ++dir) {
				int nextX = current.cellX + dirX[dir];
				int nextY = current.cellY + dirY[dir];
				// A neighbour is opened only if it lies inside the grid, is in neither list and
				// canStandAt allows it; an open cell keeps the first parent that reached it.
				if ((nextX >= 0 && nextX < this.map.world.cols && nextY >= 0
						&& nextY < this.map.world.rows && !containsNode(nextX, nextY, openList)
						&& !containsNode(nextX, nextY, closedList) && this.map.world.canStandAt(actor, nextX, nextY))) {
					appendNode(openList, new PathNode(nextX, nextY, current));
				}
			}
		}

		// Failure means the open list ran dry away from the start. If the start has no walkable
		// neighbours, current is still the start, so the else branch stores a one-cell path.
		if (openList.next == null && (current.cellX != startX || current.cellY != startY)) {
			if (GameConfig.debugOn) {
				System.out.println("no way");
			}

			actor.path = null;
		} else {
			// The path is gathered from the goal back to the start by following parent links, then
			// written into actor.path in reverse.
			int[] reversed = new int[512];
			int length = 0;

			while (current != null) {
				// Example: cell x=3, y=2 packs to (2 << 16) + 3 = 131075.
				reversed[length++] = (current.cellY << 16) + current.cellX;
				current = current.parent;
			}

			actor.path = new int[length];

			for (int i = 0; i < length; ++i) {
				actor.path[length - i - 1] = reversed[i];
			}

			actor.pathIndex = 0;
		}

		// Emptying both heads drops every node of this search, so the next call starts from clean
		// lists.
		openList.next = null;
		closedList.next = null;
		return actor.path;
	}

	/**
	 * Walks from the head to the tail before appending, so each append costs time proportional to
	 * the list length.
	 */
	private static void appendNode(PathNode list, PathNode node) {
		while (list.next != null) {
			list = list.next;
		}

		list.next = node;
	}

	/**
	 * Matches on cell coordinates only and skips the dummy head.
	 */
	private static boolean containsNode(int x, int y, PathNode list) {
		boolean found = false;

		for (PathNode node = list.next; node != null; node = node.next) {
			if (node.cellX == x && node.cellY == y) {
				found = true;
				break;
			}
		}

		return found;
	}
}
