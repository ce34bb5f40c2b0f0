/*
 * A position proxy that gives the target's exact position when the target and the owner are in the
 * same current country and within the threshold, and the proxy's grid position otherwise.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.SteerableUnit;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;

final class PursuitLocation extends PositionProxy {

    private final float threshold;

    public PursuitLocation(final Steerable<Vector2> target, final float threshold) {
        super(null, target);
        // Stored squared and compared against getDistance; for example, a threshold of 3 is kept
        // as 9.
        this.threshold = threshold * threshold;
    }

    @Override
    public final strictfp Vector2 getGridPosition() {
        final SteerableUnit target = (SteerableUnit) this.getTarget();
        final SteerableUnit owner = (SteerableUnit) this.getOwner();
        if (target.getCurrentCountry() != owner.getCurrentCountry()) {
            return super.getGridPosition();
        } else if (this.getDistance() <= this.threshold) {
            return this.getTarget().getPosition();
        } else {
            return super.getGridPosition();
        }
    }

    @Override
    public final Vector2 getPosition() {
        // Routes through the same choice, so callers of getPosition see the same point as
        // getGridPosition.
        return this.getGridPosition();
    }

}
