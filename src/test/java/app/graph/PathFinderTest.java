/*
 * Runs PathFinder on an 8 by 8 grid, where node index is y × 8 + x, from node 0 at (0,0) to node 7
 * at (7,0). A wall at column 4 stands between the two. The Grid class supplies neighbours, step
 * costs and per-node entry costs, and it maps connection codes back to the node they came from.
 * PathHeuristic is aimed at the goal with the Manhattan metric. The test checks that the path ends
 * at the goal, never stands on a wall cell, and passes the single open cell (4,7).
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.math.op.HeuristicType;
import ahf.lanvinia.ai.pathing.CoordinateSource;
import ahf.lanvinia.ai.pathing.PathHeuristic;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Array;

import org.junit.jupiter.api.Test;

class PathFinderTest {
	/**
	 * An 8 by 8 grid wired like GridPathfinder: eight neighbours, diagonals cost the square root of
	 * 2, the step into the goal is negative. Column 4 is a wall except its top cell, and entering a
	 * wall cell costs 100 times a step, like hostile land for the most cautious profile.
	 */
	private static final class Grid implements HeuristicGraph<GridPoint2>, CoordinateSource {
		/**
		 * This is the goal's node index; a step into it costs minus its normal length.
		 */
		final int goal;
		/**
		 * The same array is cleared and refilled by each connectionsFrom call, so a result is only
		 * valid until the next call.
		 */
		private final Array<GraphConnection> out = new Array<>();

		Grid(int goal) {
			this.goal = goal;
		}

		static boolean isWall(int x, int y) {
			// Cells (4,0) to (4,6) are walls, and (4,7) is the only opening.
			return x == 4 && y < 7;
		}

		@Override
		public Array<? extends GraphConnection> connectionsFrom(int node) {
			out.clear();
			for (int i = 0; i < Direction.count(); i++) {
				final Direction d = Direction.of(i);
				final int x = getX(node) + d.dx(), y = getY(node) + d.dy();
				// Neighbours outside the grid are skipped, so corner node 0 gets 3 connections and
				// an inner node gets 8.
				if (x < 0 || y < 0 || x >= 8 || y >= 8) continue;
				final int to = y * 8 + x;
				// For example, a diagonal step into an ordinary cell costs 1.41421, and the
				// straight step from node 6 into goal 7 costs -1.
				final float step = (d.isDiagonal() ? 1.41421f : 1f) * (to == goal ? -1 : 1);
				out.add(new GraphConnection() {
					public int toNodeIndex() { return to; }
					public byte connectionIndex() { return d.code(); }
					public float cost() { return step; }
				});
			}
			return out;
		}

		@Override
		public float edgeCost(int node) {
			// Entry cost of a node: 100 for wall cells and 1 elsewhere.
			return isWall(getX(node), getY(node)) ? 100f : 1f;
		}

		@Override
		public int nodeCount() {
			return 64;
		}

		@Override
		public GridPoint2 nodeAt(int node) {
			return new GridPoint2(getX(node), getY(node));
		}

		@Override
		public int connectionIndexOf(int node, byte code) {
			final Direction d = Direction.of(code);
			// Steps back against the direction to find the source node. For example, node 15 at
			// (7,1) reached by dx 1, dy 1 came from (6,0), which is node 6.
			return (getY(node) - d.dy()) * 8 + getX(node) - d.dx();
		}

		@Override
		public int getX(int node) {
			// Node 60 gives x = 60 % 8 = 4 and y = 60 / 8 = 7.
			return node % 8;
		}

		@Override
		public int getY(int node) {
			return node / 8;
		}
	}

	@Test
	void pathGoesAroundTheWallNotThroughIt() {
		final Grid grid = new Grid(7);
		final NodePath<GridPoint2> path = new NodePath<>();
		assertTrue(new PathFinder<>(grid, false).search(0,
				new PathHeuristic(grid).setMetricForNode(HeuristicType.MANHATTAN, grid.goal), path));
		assertEquals(new GridPoint2(7, 0), path.last());
		boolean throughGap = false;
		for (GridPoint2 p : path) {
			assertTrue(!Grid.isWall(p.x, p.y), "path crosses the wall at " + p);
			// Records whether the path passed the only open cell of column 4.
			throughGap |= p.x == 4 && p.y == 7;
		}
		assertTrue(throughGap);
	}
}
