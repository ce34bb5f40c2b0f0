/*
 * A fixed point, such as a patrol waypoint, used as a seek target. setPoint centres a probe grid
 * on that point, and the reported position is the grid point nearest the target steerable, which
 * PatrolTask sets to the unit being steered.
 */
package ahf.lanvinia.ai.task;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteerableAdapter;
import com.badlogic.gdx.math.Vector2;
import ahf.lanvinia.map.ProbePoints;

public final
class SteerablePoint extends SteerableAdapter<Vector2> implements OwnedSteerable {
	private       Steerable<Vector2> target;
	private final ProbePoints        grid = new ProbePoints(2048.0f, 1024.0f);

	public
	SteerablePoint() {}

	public
	SteerablePoint(Steerable<Vector2> target, Vector2 point) {
		init(target, point);
	}

	public final strictfp
	SteerablePoint init(Steerable<Vector2> target, Vector2 point) {
		this.target = target;
		setPoint(point);
		return this;
	}

	@Override
	public final strictfp
	void setTarget(Steerable<Vector2> target) { this.target = target; }

	private strictfp
	SteerablePoint setCoords(float x, float y) {
		grid.setCenter(x, y);
		return this;
	}

	public final strictfp
	SteerablePoint setPoint(Vector2 point) {
		// A null point falls back to the target's current position, so target must already be set;
		// init assigns it before calling this.
		if (point == null) point = this.target.getPosition();
		this.setCoords(point.x, point.y);
		return this;
	}

	public final strictfp
	float getDistance() { return grid.minDistanceTo(target.getPosition()); }

	@Override
	public final
	Vector2 getPosition() { return grid.nearestPoint(target.getPosition()); }
}
