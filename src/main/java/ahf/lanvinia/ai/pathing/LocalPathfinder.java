/*
 * Finds exact point paths inside a single 16 by 16 cell, running the graph search over 256 local
 * nodes plus node 256, which stands for the chosen goal point. search stores the start cell, goal
 * cell, filter and country index in fields and picks one of two neighbour strategies. With a goal
 * cell, the search ends on the first point of that cell it reaches that lies nearest the heuristic
 * target. Without one, it ends on the exact target point. Neighbours are kept inside the start
 * cell, and the shared connection arrays are rewritten on every expansion, so one instance serves
 * one search at a time.
 */
package ahf.lanvinia.ai.pathing;

import it.unimi.dsi.fastutil.ints.Int2ObjectFunction;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.map.MapView;
import app.graph.Direction;
import app.graph.GraphConnection;
import app.graph.HeuristicGraph;
import app.graph.PathFinder;

import ahf.gdx.math.op.HeuristicType;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public final strictfp class LocalPathfinder implements HeuristicGraph<Vector2>, CoordinateSource {

	private static final int DIRECTION_COUNT = Direction.count();

	private final PathFinder<Vector2> pathFinder = new PathFinder<>(this, false);

	private final PathHeuristic heuristic;

	/**
	 * One Connection per direction, reused on every expansion.
	 */
	private final Connection[] nodePool;

	private final Array<Connection> results;

	/**
	 * The last step into the goal; it always carries cost -1.
	 */
	private final Connection goalConnection;

	private final GridPoint2 scratchPoint = new GridPoint2();

	private GridPoint2 start, goal;

	/**
	 * Chosen goal point in map units: taken from to when there is no goal cell, otherwise picked
	 * in connectionsToGoal.
	 */
	private final GridPoint2 target = new GridPoint2();

	/**
	 * Once set, only the same target point can produce the goal connection again during this
	 * search.
	 */
	private boolean targetFixed;

	private byte costFlags;

	private TerrainCost filter;

	private Int2ObjectFunction<Array<? extends GraphConnection>> searchStrategy;

	public LocalPathfinder() {
		heuristic = new PathHeuristic(this);
		nodePool = new Connection[DIRECTION_COUNT];
		results = new Array<>(true, DIRECTION_COUNT, Connection.class);
		goalConnection = new Connection();
		for(var i=0; i<DIRECTION_COUNT; i++) {
			nodePool[i] = new Connection();
		}
	}

	public final strictfp PathCursor search(GridPoint2 start, Vector2 from, GridPoint2 goal, Vector2 to, Country country, TerrainCost filter) {

		var path = new PathCursor();
		// No goal cell: the search ends on the point to, truncated to integers.
		if(goal==null) {
			if(from.epsilonEquals(to, 1f)) {
				path.add(to);
				return path;
			}
			target.set((int)to.x, (int)to.y);
			searchStrategy = this::connectionsToTarget;
		} else {
			// Clear the lock so the first goal-cell point reached can be chosen.
			targetFixed = false;
			searchStrategy = this::connectionsToGoal;
		}

		this.start = start;
		this.goal = goal;

		// toLocalIndex keeps only the offset within a cell; getX and getY add the start cell's
		// origin back.
		var startNode = toLocalIndex((int)from.x, (int)from.y);

		this.costFlags = country.getIndex();
		this.filter = filter;

		pathFinder.search(startNode, heuristic.setMetricForPoint(HeuristicType.EUCLIDEAN, to), path);

		return path;
	}

	@Override
	public final Array<? extends GraphConnection> connectionsFrom(int index) {
		return searchStrategy.apply(index);
	}

	// Connections within the start cell; the closest point of the goal cell becomes the single goal node
	private Array<? extends GraphConnection> connectionsToGoal(int index) {

		final var x = getX(index);
		final var y = getY(index);
		results.size = 0;

		var minEdgeCost = Float.POSITIVE_INFINITY;
		for(var i=0; i<DIRECTION_COUNT; i++) {

			var dir = Direction.of(i);

			var dx = x + dir.dx();
			var dy = y + dir.dy();

			if(!MapView.isInsideMap(dx, dy)) {
				// Leaving through the top or bottom of the 1024-unit map reverses the direction
				// before wrapToMap moves the point.
				if(dy<0 || dy>=1024) {
					dir = dir.opposite();
				}
				scratchPoint.set(dx, dy);
				MapView.wrapToMap(scratchPoint);
				dx = scratchPoint.x;
				dy = scratchPoint.y;
			}

			var targetCellX = dx/16;
			var targetCellY = dy/16;

			// A goal-cell neighbour replaces every other connection with the single goal
			// connection, if it is closer to the heuristic target than earlier candidates and,
			// once locked, the same point.
			if(goal.x==targetCellX && goal.y==targetCellY) {
				var dst = heuristic.distance(dx, dy);
				if(dst<minEdgeCost && (!targetFixed || (target.x==dx && target.y==dy))) {
					minEdgeCost = dst;
					target.set(dx, dy);
					goalConnection.set(dir.code(), 256, -1);
					results.size = 1;
					results.items[0] = goalConnection;
				}
			} else if(!(minEdgeCost<Float.POSITIVE_INFINITY) && start.x==targetCellX && start.y==targetCellY) {
				var targetNodeIndex = toLocalIndex(dx, dy);
				final var x1 = x;
				final var x2 = dx;
				var y1 = y;
				var f = dir.isDiagonal() ? GridPathfinder.DIAGONAL_COST : 1f;
				if(x1!=x2) {
					var f2 = GameApp.mapView.getProjectionY(y1);
					// Same cost as the coarse grid: 1 or DIAGONAL_COST, scaled by the row's
					// projection factor when the column changes, by half of it on diagonals.
					f *= dir.isDiagonal() ? 0.5f + 0.5f * f2 : f2;
				}
				var c = nodePool[i];
				c.set(dir.code(), targetNodeIndex, f);
				results.items[results.size++] = c;
			}
		}

		// The first expansion that touches the goal cell locks the chosen point.
		if(minEdgeCost<Float.POSITIVE_INFINITY) {
			targetFixed = true;
		}

		return results;

	}

	// Connections within the start cell until the exact target point is reached
	private Array<? extends GraphConnection> connectionsToTarget(int index) {

		final var x = getX(index);
		final var y = getY(index);
		results.size = 0;

		for(var i=0; i<DIRECTION_COUNT; i++) {

			var dir = Direction.of(i);

			var dx = x + dir.dx();
			var dy = y + dir.dy();

			if(!MapView.isInsideMap(dx, dy)) {
				if(dy<0 || dy>=1024) {
					dir = dir.opposite();
				}
				scratchPoint.set(dx, dy);
				MapView.wrapToMap(scratchPoint);
				dx = scratchPoint.x;
				dy = scratchPoint.y;
			}

			var targetCellX = dx/16;
			var targetCellY = dy/16;

			// Reaching the target returns only that connection, with cost -1 and its real local
			// index rather than node 256.
			if(target.x==dx && target.y==dy) {
				var targetNodeIndex = toLocalIndex(dx, dy);
				goalConnection.set(dir.code(), targetNodeIndex, -1);
				results.size = 1;
				results.items[0] = goalConnection;
				return results;
			} else if(start.x==targetCellX && start.y==targetCellY) {
				var targetNodeIndex = toLocalIndex(dx, dy);
				var f = dir.isDiagonal() ? GridPathfinder.DIAGONAL_COST : 1f;
				final var x1 = x;
				final var x2 = dx;
				if(x1!=x2) {
					var y1 = y;
					var f2 = GameApp.mapView.getProjectionY(y1);
					f *= dir.isDiagonal() ? 0.5f + 0.5f * f2 : f2;
				}
				var c = nodePool[i];
				c.set(dir.code(), targetNodeIndex, f);
				results.items[results.size++] = c;
			}
		}

		return results;

	}

	@Override
	public final int nodeCount() {
		// 256 tile points plus the goal node.
		return 256 + 1;
	}


	@Override
	public final int connectionIndexOf(int nodeIndex, byte typeCode) {
		int x1, y1;
		// With a goal cell, node 256 means the chosen target point.
		if(nodeIndex==256 && goal!=null) {
			x1 = target.x;
			y1 = target.y;
		} else {
			x1 = getX(nodeIndex);
			y1 = getY(nodeIndex);
		}
		var dir2 = Direction.of(typeCode);
		var x2 = x1 - dir2.dx();
		var y2 = y1 - dir2.dy();
		scratchPoint.set(x2, y2);
		MapView.wrapToMap(scratchPoint);
		return toLocalIndex(scratchPoint.x, scratchPoint.y);
	}

	@Override
	public final float edgeCost(int index) {
		int x, y;
		if(index==256 && goal!=null) {
			x = target.x;
			y = target.y;
		} else {
			x = getX(index);
			y = getY(index);
		}
		// Cost comes from the filter for the tile and the territory under it, with the country
		// index stored by search.
		return filter.tileCost(x, y, GameApp.mapView.getTerritoryId(x, y), costFlags);
	}

	/**
	 * @param x -
	 * @param y -
	 * @return Index of the specified point in this local search space
	 */
	private static int toLocalIndex(int x, int y) {
		// Example: (37,21) gives offset (5,5) and index 5*16+5 = 85.
		var x1 = x % 16;
		var y1 = y % 16;
		var i = y1*16 + x1;
		return i;
	}

	@Override
	public final int getX(int index) {
		// Example: start cell (2,1) and index 85 give x = 32+5 = 37.
		return start.x*16 + (index % 16);
	}

	@Override
	public final int getY(int index) {
		return start.y*16 + (index/16);
	}

	@Override
	public final Vector2 nodeAt(int nodeIndex) {
		if(nodeIndex==256) {
			// The half-unit offset puts each point at the centre of its tile.
			return new Vector2(target.x + 0.5f, target.y + 0.5f);
		}
		return new Vector2(getX(nodeIndex) + 0.5f, getY(nodeIndex) + 0.5f);
	}

}
