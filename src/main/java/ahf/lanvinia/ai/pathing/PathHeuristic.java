package ahf.lanvinia.ai.pathing;

import app.graph.Heuristic;

import ahf.lanvinia.map.ProbePoints;

import ahf.gdx.math.op.HeuristicType;
import ahf.gdx.math.op.QuadFloatOp;

import com.badlogic.gdx.math.Vector2;

/**
 * Simple pathing heuristic based on a distance metric.
 */
public final strictfp class PathHeuristic implements Heuristic {
    private final CoordinateSource coordinates;
    private QuadFloatOp metric;
    private final Vector2 scratch;
    private final ProbePoints grid;

    /** Constructor for a simple manhattan distance heuristic */
    public PathHeuristic(final CoordinateSource coordinates) {
        // The default metric is HeuristicType.MANHATTAN.
        this(coordinates, HeuristicType.MANHATTAN);
    }

    /**
     * Constructor
     *
     * @param metric
     *            distance metric for the heuristic estimation
     */
    private PathHeuristic(final CoordinateSource coordinates, final QuadFloatOp metric) {
        this.coordinates = coordinates;
        this.metric = metric;
        this.scratch = new Vector2();
        this.grid = new ProbePoints(128f, 64f);
    }

    public final PathHeuristic setMetricForNode(final QuadFloatOp metric, final int node) {
        return this.setMetric(metric, this.coordinates.getX(node), this.coordinates.getY(node));
    }

    public final PathHeuristic setMetricForPoint(final QuadFloatOp metric, final Vector2 nodePosition) {
        return this.setMetric(metric, nodePosition.x, nodePosition.y);
    }

    /**
     * Sets the distance metric for this heuristic
     *
     * @param metric
     *            a function that computes the distance between two points
     * @param x1
     *            x coordinate of the first point
     * @param y1
     *            y coordinate of the first point
     * @return this object
     */
    private PathHeuristic setMetric(final QuadFloatOp metric, final float x1, final float y1) {
        this.metric = metric;
        // The probe is centred on the target, so estimate measures each node's distance to that
        // target with the chosen metric.
        this.grid.setCenter(x1, y1);
        return this;
    }

    @Override
    public final float estimate(final int node) {
        // Uses whichever target and metric the last setMetricForNode or setMetricForPoint call
        // set.
        return this.distance(this.coordinates.getX(node), this.coordinates.getY(node));
    }

    public final float distance(final float x1, final float y1) {
        // The scratch vector is reused on every call, so one instance must not be used from
        // several threads at once.
        this.scratch.set(x1, y1);
        return this.grid.minDistanceWith(this.scratch.x, this.scratch.y, this.metric);
    }
}
