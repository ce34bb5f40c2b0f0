/*
 * Moves one unit along a double-buffered path of PathNode steps. steer turns the owner's current
 * steering behaviour into pending steps until one time unit is planned. updateMovement then calls
 * buildPath, which makes the pending steps the ready path, moves the logical position to the last
 * step and returns spent nodes to the pool. advanceProgress, driven by the owner's update(float),
 * interpolates the render position along the ready path, so the drawn unit trails the logical one
 * until it catches up. buildPath, advanceProgress and getCurrentWaypoint lock this object, while
 * the fade and scheduling changes in updateMovement lock the owner.
 */
package ahf.lanvinia.army;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.pathing.TerrainCost;
import ahf.lanvinia.ai.task.UnitTask;
import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.map.MapView;
import ahf.gdx.lazy.ring.DoubleBufferArray;

import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public final strictfp class UnitMover {
    /**
     * Holds the two node arrays from which readyPath and pendingPath are taken; buildPath swaps
     * them.
     */
    private final DoubleBufferArray<PathNode> pathBuffer;
    private Array<PathNode> readyPath;
    /**
     * Steps written by steer that wait for the next buildPath.
     */
    private Array<PathNode> pendingPath;
    /**
     * The node steer fills next; once added to pendingPath it is replaced by one obtained from the
     * pool.
     */
    private PathNode currentNode;
    private final ProbePoints probe;
    /**
     * Logical position, set to the last step of each promoted path; renderPosition is the animated
     * position that is drawn.
     */
    private final Vector2 position;
    private final Vector2 target;
    /**
     * Where the current ready path began; render interpolation for its first step starts here.
     */
    private final Vector2 startPosition;
    private final Vector2 renderPosition;
    final Vector2 linearVelocity;
    /**
     * Length of the travel vector from the latest buildPath; 0 means no new path was promoted.
     */
    float pathLength;
    /**
     * Scaled elapsed time within the current waypoint; the durations of finished waypoints are
     * subtracted from it.
     */
    private float progress;
    /**
     * Reciprocal of the engine progress; for example, a progress of 2 gives 0.5, so a delta total
     * of 2 covers a path duration of 1.
     */
    private float timeScale;
    private int waypointIndex;
    private final SteeringAcceleration<Vector2> steering;
    private Pool<PathNode> nodePool;
    private SteerableUnit owner;

    protected UnitMover(final SteerableUnit owner, final float x, final float y) {
        this.pathBuffer = new DoubleBufferArray<PathNode>();
        this.readyPath = this.pathBuffer.current();
        this.pendingPath = this.pathBuffer.next();
        this.currentNode = new PathNode();
        this.probe = new ProbePoints(2048.0f, 1024.0f);
        this.position = new Vector2();
        this.target = new Vector2();
        this.startPosition = new Vector2();
        this.renderPosition = new Vector2();
        this.linearVelocity = new Vector2();
        this.steering = new SteeringAcceleration<Vector2>(new Vector2());
        this.nodePool = new NodePool(32, 32);
        this.position.set(x, y);
        this.startPosition.set(x, y);
        this.renderPosition.set(x, y);
        this.target.set(x, y);
        this.owner = owner;
        // Seeks the stop fade at creation according to whether the unit rests at its country's
        // centre.
        this.owner.stopFade.seekProgress(this.owner.isNearPoint(this.position) ? 0.0f : 1.0f);
    }

    public final Vector2 getRenderPosition() {
        return this.renderPosition;
    }

    public final Vector2 getPosition() {
        return this.position;
    }

    public final Vector2 getTarget() {
        return this.target;
    }

    public final PathNode getCurrentNode() {
        return this.currentNode;
    }

    public final synchronized PathNode getCurrentWaypoint() {
        // Returns null for an empty ready path; once the last step is passed, the clamped index
        // keeps returning the final node.
        return this.readyPath.isEmpty() ? null : this.readyPath.get(Math.min(this.waypointIndex, this.readyPath.size - 1));
    }

    public final void updateMovement() {
        this.buildPath();
        // Player units skip the stop-fade handling below.
        if (this.owner.getCountry().isPlayer()) {
            return;
        }
        synchronized (this.owner) {
            // Fades out when resting at the own country's centre; otherwise it shows the fade from
            // at least 0.01 and registers the unit with the effect manager once, as
            // SteerableUnit.update() does.
            if (this.owner.isNearPoint(this.position)) {
                if (this.owner.stopFade.isShown()) {
                    this.owner.stopFade.backward();
                }
            }
            else {
                if (!this.owner.stopFade.isShown()) {
                    this.owner.stopFade.forward().seekProgress(Math.max(this.owner.stopFade.getCurrentValue(), 0.01f));
                }
                if (!this.owner.scheduled && this.owner.walkFade.isShown() && !GameApp.isHeadless()) {
                    this.owner.scheduled = true;
                    GameApp.mapView.getEffectManager().addEffect(this.owner);
                }
            }
        }
    }

    // Promotes the pending path to the ready path and recomputes the travel vector.
    private synchronized void buildPath() {
        // With nothing pending the velocity stays zero, and the ready path, position and progress
        // are left untouched.
        this.linearVelocity.setZero();
        if (this.pendingPath.isEmpty()) {
            this.pathLength = this.linearVelocity.len();
            return;
        }
        this.readyPath = this.pendingPath;
        this.startPosition.set(this.position);
        // peek gives the last step, so the logical position jumps straight to the path's end while
        // rendering catches up.
        final PathNode head = this.pendingPath.peek();
        this.position.set(head.posX, head.posY);
        MapView.wrapToMap(this.position);
        this.target.set(this.position);
        this.progress = 0.0f;
        this.waypointIndex = 0;
        for (final PathNode waypoint : this.pendingPath) {
            // The velocity is the duration-weighted sum of each waypoint's offset from the start. For
            // example, from (0,0) with nodes (2,0)/0.5 and (4,0)/0.5, the result is (3,0), so
            // pathLength is 3.
            this.linearVelocity.add((waypoint.posX - this.startPosition.x) * waypoint.duration, (waypoint.posY - this.startPosition.y) * waypoint.duration);
        }
        this.pathLength = this.linearVelocity.len();
        // The time scale is fixed when the path is promoted, so a later change in engine progress
        // applies only to the next path.
        this.timeScale = 1.0f / GameApp.engine.getProgress();
        this.owner.getPerception().blind();
        // After the swap, the buffer that will take new steps returns its old nodes to the pool
        // and is emptied.
        this.pathBuffer.advance();
        this.pendingPath = this.pathBuffer.next();
        this.nodePool.freeAll(this.pendingPath);
        this.pendingPath.clear();
    }

    protected final synchronized void advanceProgress(final float delta) {
        // waypointIndex and progress carry across calls, so completed steps are not revisited;
        // once all steps are done, the render position settles on the logical one.
        this.progress += delta * this.timeScale;
        for (int paths = this.readyPath.size; this.waypointIndex < paths; ++this.waypointIndex) {
            final PathNode goal = this.readyPath.get(this.waypointIndex);
            if (this.progress <= goal.duration) {
                if (this.waypointIndex - 1 < 0) {
                    this.renderPosition.set(this.startPosition);
                }
                else {
                    final PathNode prev = this.readyPath.get(this.waypointIndex - 1);
                    this.renderPosition.set(prev.posX, prev.posY);
                }
                // Interpolates from the previous node, or the start, toward the goal as placed by
                // probe around the render position. For example, with durations 0.5 and 0.5
                // and an elapsed 0.75, the second node is halfway done.
                this.renderPosition.interpolate(this.probe.setCenter(goal.posX, goal.posY).nearestPoint(this.renderPosition), this.progress / goal.duration, Interpolation.linear);
                return;
            }
            this.progress -= goal.duration;
        }
        this.renderPosition.set(this.position);
    }

    // Fills the pending path with steering steps until one full time unit is planned.
    public final void steer() {
        this.target.set(this.position);
        // Planning resumes from the last pending step's duration when steps are already waiting.
        float progress = this.pendingPath.isEmpty() ? 0.0f : this.pendingPath.peek().duration;
        while (progress < 1.0f) {
            final UnitTask task = this.owner.behavior;
            // Planning stops early when the task is done, its steering behaviour is disabled, or
            // it yields no linear acceleration.
            if (task.isDone()) {
                break;
            }
            final SteeringBehavior<Vector2> steered = task.createBehavior();
            if (!steered.isEnabled()) {
                break;
            }
            steered.calculateSteering(this.steering);
            final Vector2 linear = this.steering.linear;
            if (linear.isZero()) {
                break;
            }
            // Weights the acceleration, with x divided by the map's projection factor at the
            // target row; the weight is capped at 4 below.
            final float magnitude = Math.abs(linear.x) / GameApp.mapView.getSafeProjectionY((int)this.target.y) + Math.abs(linear.y);
            final float diagonalWeight = Math.min(4.0f, magnitude);
            // The army's slowest speed is the numerator of the velocity scale.
            final float terrainCost = this.owner.steerState.slowestSpeed();
            final byte previousTerrain = this.owner.terrainType;
            // The territory under the current target becomes the new terrainType, and the old one
            // is kept for the transition cost.
            this.owner.terrainType = GameApp.mapView.getTerritoryId((int)this.target.x, (int)this.target.y);
            // Air-only armies use the cautious cost profile; all others use the balanced one.
            final TerrainCost travelProfile = this.owner.steerState.isAirOnly() ? TerrainCost.PROFILE_CAUTIOUS : TerrainCost.PROFILE_BALANCED;
            // Cost depends on moving from the previous territory into the current one; engaged units move at half speed.
            final float velocityScale = terrainCost / (travelProfile.costAt((int)this.target.x, (int)this.target.y, previousTerrain, this.owner.terrainType, this.owner.getCountry().getIndex()) * (this.owner.hasNeighbors() ? 2 : 1));
            final float units = velocityScale * diagonalWeight;
            final float previous = progress;
            final Location<Vector2> ask = this.owner.behavior.getLocation();
            // Each step covers a distance of at most 0.5, or less when the behaviour's location is
            // closer; without a distinct location the cap applies. For example, with units 2 and a
            // location 3 away, progress rises by 0.25 and the target moves by linear times 0.5.
            final float time = Math.min(0.5f, (ask != null && !ask.getPosition().epsilonEquals(this.target)) ? ask.getPosition().dst(this.target) : Float.POSITIVE_INFINITY);
            progress = MathUtils.clamp(progress + time / units, 0.0f, 1.0f);
            final float deltaProgress = progress - previous;
            this.target.mulAdd(linear, units * deltaProgress);
            // The node keeps the coordinates from before wrapping, while the target itself is
            // wrapped to the map.
            this.currentNode.posX = this.target.x;
            this.currentNode.posY = this.target.y;
            MapView.wrapToMap(this.target);
            this.currentNode.duration = deltaProgress;
            this.pendingPath.add(this.currentNode);
            this.currentNode = this.nodePool.obtain();
        }
    }
}
