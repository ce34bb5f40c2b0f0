/*
 * A steerable that can be given another steerable to measure against.
 */
package ahf.lanvinia.ai.task;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;

public
interface OwnedSteerable extends Steerable<Vector2> {
	void setTarget(Steerable<Vector2> target);
}
