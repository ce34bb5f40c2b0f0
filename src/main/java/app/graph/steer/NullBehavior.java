/*
 * Steering behavior that always outputs zero acceleration, shared as SteeringSource.NONE, which
 * PrioritySelector skips by identity. The constructor ignores its boolean and passes false to the
 * superclass.
 */
package app.graph.steer;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

final class NullBehavior extends SteeringBehavior<Vector2> {
    NullBehavior(Steerable steerable, boolean b) {
        super(steerable, false);
    }
    @Override
    protected final SteeringAcceleration<Vector2> calculateRealSteering(
            SteeringAcceleration<Vector2> steering) {
        return steering.setZero();
    }
}
