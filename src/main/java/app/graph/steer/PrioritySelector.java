package app.graph.steer;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

/**
 * A selector-behavior that chooses and returns the first steering force it
 * finds in a {@link BehaviorList}; however, if none of the behaviors in the
 * list produce forces, the returned force is zero'd.
 * 
 */
public final strictfp class PrioritySelector extends SelectorBehavior {
    public PrioritySelector() {
        super((byte) 0);
    }

    @Override
    protected final SteeringAcceleration<Vector2> calculateRealSteering(
            SteeringAcceleration<Vector2> steering) {
        // Zeroed first so that the result is zero when no behavior contributes.
        steering.setZero();

        selectedIndex = -1;
        final int n = list.size();

        for (int i = 0; i < n; i++) {
            SteeringBehavior<Vector2> behavior;
            // Null results, NONE and disabled behaviors are skipped and not invoked.
            if ((behavior = list.get(i).createBehavior()) == null
                    || behavior == SteeringSource.NONE
                    || !behavior.isEnabled()) continue;

            behavior.calculateSteering(steering);

            // The first non-zero force wins, and later behaviors are not evaluated.
            if (!steering.isZero()) {
                this.selectedIndex = i;
                break;
            }
        }

        Limiter limiter = getActualLimiter();

        // The linear force is capped at the limiter's maximum, whichever behavior produced it.
        steering.linear.limit(limiter.getMaxLinearAcceleration());

        if (Math.abs(steering.angular) > limiter.getMaxAngularAcceleration()) {
            steering.angular = Math.signum(steering.angular) * limiter.getMaxAngularAcceleration();
        }

        return steering;
    }
}
