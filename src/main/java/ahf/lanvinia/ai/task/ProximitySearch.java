/*
 * Each run collects the nearby units the owner can see that can stand on the owner's country and
 * whose engagement advantage exceeds the threshold. The result is offered to a
 * NearestNeighborBehavior through the Proximity interface and to other tasks, such as
 * SafetyCheckTask, through hasNeighbors. The behaviour is built whenever an owner is assigned.
 */
package ahf.lanvinia.ai.task;

import app.graph.steer.NearestNeighborBehavior;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.conquest.Engagement;
import app.lanvinia.GameApp;

import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.function.Predicate;

public final strictfp class ProximitySearch
    extends UnitTask
    implements Proximity<Vector2> {

    /**
     * Compared against Engagement.advantage, not against a distance; the search distance comes
     * from the owner's bounding radius.
     */
    private final float radius;
    private final Predicate<SteerableUnit> filter;
    /**
     * Reused across runs; whether it held anything after the previous run decides the search
     * multiplier.
     */
    private final Array<SteerableUnit> neighbors = new Array<>();
    private NearestNeighborBehavior proximityBehavior;

    public ProximitySearch(final float radius, final Predicate<SteerableUnit> filter) {
        this(radius, filter, NO_OP);
    }

    private ProximitySearch(final float radius, final Predicate<SteerableUnit> filter, final UnitTask parent) {
        super(parent);
        this.radius = radius;
        this.filter = filter;
    }

    @Override
    public final void setOwnerUnit(final SteerableUnit owner) {
        this.proximityBehavior = new NearestNeighborBehavior(owner, this);
        super.setOwnerUnit(owner);
    }

    @Override
    public final void onStart() {
        // createBehavior returns null until setOwnerUnit builds a new behavior.
        this.proximityBehavior = null;
        super.onStart();
    }

    @Override
    public final void run() {
        final float search;
        {
            // The search widens once something is found, so a neighbour is not dropped at the
            // edge. With a bounding radius of 10, the search covers 15 while the list is empty and
            // 20 after a hit.
            final float multiplier = this.neighbors.notEmpty() ? 2.0F : 1.5F;
            search = this.owner.getBoundingRadius() * multiplier;
        }
        final float squared = search * search;
        // Resetting size empties the list but keeps its backing array.
        this.neighbors.size = 0;
        GameApp.unitWorld.forEachWithin(this.owner, search, (candidate) -> {
            if (!this.owner.getPerception().canSee(candidate) || !candidate.canStandOn(this.owner.getCountry()) || this.filter.test(candidate)) {
                return;
            } else if (!this.owner.isReachable(candidate.getCurrentCountry())) {
                if (candidate.isNearTarget() || this.owner.isNearTarget()) {
                    return;
                }
                final float distance = this.owner.getPositionVector().dst2(candidate.getPositionVector());
                if (distance * 4.0F >= squared) {
                    return;
                }
            }

            final float e = Engagement.advantage(this.owner.getBody(), candidate.getBody());
            if (e > this.radius) {
                this.neighbors.add(candidate);
            }
        });
    }

    @Override
    public final int findNeighbors(final Proximity.ProximityCallback<Vector2> callback) {
        for (final SteerableUnit neighbor : this.neighbors) {
            callback.reportNeighbor(neighbor);
        }
        return this.neighbors.size;
    }

    public final boolean hasNeighbors() {
        return this.neighbors.notEmpty();
    }

    @Override
    public final Steerable<Vector2> getOwner() {
        return this.owner;
    }

    @Override
    public final SteeringBehavior<Vector2> createBehavior() {
        return this.proximityBehavior;
    }

    @Override
    public final void setOwner(final Steerable<Vector2> owner) {
    }
}
