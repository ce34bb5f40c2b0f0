package app.graph.steer;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

/**
 * Interface for things that can construct a steering behavior. Mainly used as a
 * more flexible data structure to store different kinds of steering behaviors
 * in.
 * 
 */
public interface SteeringSource {
    /**
     * A shared instance with no owner; PrioritySelector skips it by identity.
     */
    public static final SteeringBehavior<Vector2> NONE = new NullBehavior(null,
            false);

    public SteeringBehavior<Vector2> createBehavior();
}
