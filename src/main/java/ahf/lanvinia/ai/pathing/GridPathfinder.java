/*
 * Plans a long route in two levels: a heuristic graph search over a coarse 128 by 64 grid of
 * 16-unit cells, then one local search per cell that produces exact points, stitched into a
 * SmoothPath. findPath stores the country index, terrain filter and goal cell in fields before
 * searching, because edgeCost and connectionsFrom read them during the coarse search, so calls
 * must not overlap. Columns wrap east to west, and a step off the top or bottom row continues on
 * the mirrored column. Eager countries get every segment computed and resampled at once, while
 * others get segments queued to run as the path is walked.
 */
package ahf.lanvinia.ai.pathing;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import app.graph.Direction;
import app.graph.GraphConnection;
import app.graph.HeuristicGraph;
import app.graph.NodePath;
import app.graph.PathFinder;

import ahf.gdx.math.FastMath;
import ahf.gdx.math.op.HeuristicType;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final strictfp class GridPathfinder implements HeuristicGraph<GridPoint2>, CoordinateSource {

	/**
	 * sqrt(2), about 1.414, the length of one diagonal step; LocalPathfinder uses it too.
	 */
	static final float DIAGONAL_COST = (float)FastMath.hypot(1.0, 1.0);

	private final PathFinder<GridPoint2> pathSearch = new PathFinder<>(this, false);

	private final PathHeuristic heuristic = new PathHeuristic(this);

	/**
	 * One Connection per direction; connectionsFrom overwrites and returns this same array on
	 * every call, so the caller must read it before expanding another node.
	 */
	private final Array<Connection> connections = new Array<>(4);

	private byte filterFlags;

	private TerrainCost filter;

	// Cell index of the current goal; connections into it get a negative cost
	private int goalIndex;

	public GridPathfinder() {
		for(int i=0; i<Direction.count(); i++) {
			connections.add(new Connection());
		}
	}

	public final SmoothPath findPath(Vector2 start, Vector2 goal, Country country, TerrainCost filter) {

		// Both components are within 1 unit, so no search is run and the path is just the goal.
		if(start.epsilonEquals(goal, 1f)) {
			return new SmoothPath(goal);
		}

		var startIndex = toNodeIndex(start);
		goalIndex = toNodeIndex(goal);

		// Both points lie in the same cell, so a single local search with no goal cell ends
		// exactly on goal.
		if(startIndex==goalIndex) {
			var cursor = GameApp.territoryGrid.localQueue().search(new GridPoint2(getX(startIndex), getY(startIndex)), start, null, goal, country, filter);
			cursor.addFirst(start);
			return new SmoothPath(cursor);
		}

		filterFlags = country.getIndex();
		this.filter = filter;

		var path = new NodePath<GridPoint2>();

		pathSearch.search(startIndex, heuristic.setMetricForNode(HeuristicType.MANHATTAN, goalIndex), path);

		// The integer part is divided by 16, e.g. x=40.7 gives column 2.
		path.addFirst(new GridPoint2((int)start.x/16, (int)start.y/16));
		path.addLast(new GridPoint2((int)goal.x/16, (int)goal.y/16));

		var isTarget = country.usesEagerPathing();
		// Initial capacity of 32 points per cell, e.g. 5 cells give (5<<4)<<1 = 160.
		var smoothPath = new SmoothPath(goal, (path.size<<4)<<1);
		var cursor = smoothPath;
		var newEndPoint = start.cpy();
		var newGoalPoint = goal.cpy();
		// idx, newEndPoint and newGoalPoint are shared by every supplier, so the suppliers must
		// run in list order: each segment starts where the previous one ended.
		var idx = new AtomicInteger();

		for(var i = 0; i<path.size; i++) {
			final var l = i;
			Supplier<PathCursor> lazyIteration = () -> {
				var p = path.get(l);
				var p2 = l<path.size-1 ? path.get(l+1) : null;

				// Only the cell at idx looks ahead; cells inside a straight run reuse the
				// newGoalPoint it set as their search target.
				if(idx.get()==l) {
					if(p2!=null) {
						// Skip ahead over cells that continue in the same direction
						var x1 = p.x;
						var y1 = p.y;
						var x2 = p2.x;
						var y2 = p2.y;
						var dx = x2-x1;
						var dy = y2-y1;
						var next = p2;
						while(idx.incrementAndGet()+1<path.size) {
							var cur = next;
							next = path.get(idx.get()+1);
							var dx2 = next.x-cur.x;
							var dy2 = next.y-cur.y;
							if(dx!=dx2 || dy!=dy2) {
								// Aim at the middle of the edge toward the next cell: e.g.
								// cur.x=3, dx2=1 gives 48+8.5+8 = 64.5.
								newGoalPoint.set((cur.x<<4)+8+0.5f+dx2*8, (cur.y<<4)+8+0.5f+dy2*8);
								break;
							}
						}
						// The run reached the end of the list, so aim at the real goal and move
						// idx past the end.
						if(idx.get()+1>=path.size) {
							newGoalPoint.set(goal);
							idx.incrementAndGet();
							var partialPath = GameApp.territoryGrid.localQueue().search(p, newEndPoint, p2, newGoalPoint, country, filter);
							newEndPoint.set(partialPath.last());
							return partialPath;
						}
					} else {
						// Last cell: with no next cell the local search gets no goal cell and ends
						// on the exact goal.
						newGoalPoint.set(goal);
						idx.incrementAndGet();
					}
				}

				var partialPath = GameApp.territoryGrid.localQueue().search(p, newEndPoint, p2, newGoalPoint, country, filter);
				newEndPoint.set(partialPath.last());
				return partialPath;
			};

			// Eager segments run now; queued ones are run first-in-first-out by SmoothPath.
			if(isTarget) {
				cursor.addAll(lazyIteration.get());
			} else {
				cursor.addLazy(lazyIteration);
			}
		}

		if(isTarget) {
			cursor = new SmoothPath(cursor);
			cursor.resample();
		}
		cursor.addFirst(start);

		return cursor;

	}

	@Override
	public final int nodeCount() {
		return 8192;
	}

	@Override
	public final Array<? extends GraphConnection> connectionsFrom(int nodeIndex) {
		final var x = getX(nodeIndex);
		final var y = getY(nodeIndex);
		for(var i=0; i<connections.size; i++) {
			var c = connections.get(i);
			var dir = Direction.of(i);
			final var x1 = x;
			final var y1 = y;
			var x2 = x1 + dir.dx();
			var y2 = y1 + dir.dy();
			// Columns wrap, e.g. x2=-1 gives 127 and x2=128 gives 0.
			var roundedX2 = (x2 + 128) % 128;
			// Crossing a pole continues on the mirrored column in the reverse direction
			if(y2<0 || y2>=64) {
				// Example: stepping off the top from column 10 lands on row 63, column 117, with
				// the direction reversed.
				roundedX2 = 128 - 1 - roundedX2;
				y2 = MathUtils.clamp(y2, 0, 64 - 1);
				dir = dir.opposite();
			}
			int targetNodeIndex = (y2<<7) + roundedX2;
			float cost = dir.isDiagonal() ? DIAGONAL_COST : 1;
			// A column change scales the cost by the source row's projection factor; diagonals
			// take only half of that factor.
			if(x1!=roundedX2) {
				var f = GameApp.mapView.getProjectionY(y1);
				if(dir.isDiagonal()) {
					f = 0.5f + 0.5f * f;
				}
				cost *= f;
			}
			if(targetNodeIndex==goalIndex) {
				cost = -cost;
			}
			c.set(dir.code(), targetNodeIndex,  cost);
		}
		return connections;
	}

	/**
	 * Steps back against the direction code to the node the connection came from, using the same
	 * wrapping and pole mirror as connectionsFrom.
	 */
	@Override
	public final int connectionIndexOf(int nodeIndex, byte typeCode) {
		final var x1 = getX(nodeIndex);
		final var y1 = getY(nodeIndex);
		var dir2 = Direction.of(typeCode);
		var x2 = x1 - dir2.dx();
		var y2 = y1 - dir2.dy();
		var roundedX2 = (x2 + 128) % 128;
		if(y2<0 || y2>=64) {
			roundedX2 = 128 - 1 - roundedX2;
			y2 = MathUtils.clamp(y2, 0, 64 - 1);
		}
		return (y2<<7) + roundedX2;
	}

	private int toNodeIndex(Vector2 pos) {
		return toNodeIndex((int)pos.x, (int)pos.y);
	}

	@Override
	public final int getX(int index) {
		return index % 128;
	}

	@Override
	public final int getY(int index) {
		return index/128;
	}

	/**
	 * Example: (40,20) gives cell (2,1) and index 1*128+2 = 130.
	 */
	private static int toNodeIndex(int x, int y) {
		var cx = x/16;
		var cy = y/16;
		return (cy<<7) + cx;
	}

	@Override
	public final float edgeCost(int index) {
		// Uses the filter and country index stored by findPath.
		return GameApp.territoryGrid.cellScore(getX(index), getY(index), filter, filterFlags);
	}

	@Override
	public final GridPoint2 nodeAt(int nodeIndex) {
		return new GridPoint2(getX(nodeIndex), getY(nodeIndex));
	}

}
