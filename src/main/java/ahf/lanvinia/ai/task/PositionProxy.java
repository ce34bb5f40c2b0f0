/*
 * Stands in for a steering target. Every motion property (orientation, speed and acceleration
 * limits, velocity, tagging, angle conversion) is read from and written to the owner steerable.
 * The position is replaced by a point of a probe grid: the grid is centred on the owner and lazily
 * re-centred before each position or distance query. The point returned is the one nearest the
 * target steerable.
 */
package ahf.lanvinia.ai.task;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import ahf.lanvinia.map.ProbePoints;

public
class PositionProxy implements OwnedSteerable {
	/**
	 * Set through setTarget or the two-argument constructor. Position and distance queries
	 * dereference it, so it must be set before either is called.
	 */
	private       Steerable<Vector2> target;
	/**
	 * Has no setter, so only the two-argument constructor fills it. Every forwarding method and
	 * every grid update reads it.
	 */
	private       Steerable<Vector2> owner;
	private final ProbePoints grid = new ProbePoints(2048.0f, 1024.0f);

	public
	PositionProxy() {}

	public
	PositionProxy(Steerable<Vector2> target, Steerable<Vector2> owner) {
		this.target = target;
		this.owner = owner;
	}

	@Override
	public final strictfp
	void setTarget(Steerable<Vector2> target) { this.target = target; }

	public final strictfp
	Steerable<Vector2> getTarget() { return target; }

	public final strictfp
	Steerable<Vector2> getOwner() { return owner; }

	public strictfp
	Vector2 getGridPosition() {
		updateGrid();
		// Re-centring first means the point is measured around the owner's current position, not a
		// stale one.
		return this.grid.nearestPoint(target.getPosition());
	}

	public final strictfp
	float getDistance() {
		updateGrid();
		return this.grid.minDistanceTo(target.getPosition());
	}

	// re-centre the probe grid on the owner whenever it has moved
	private strictfp
	void updateGrid() {
		// Skips setCenter when the owner has not moved since the last query.
		if (!grid.isCenter(owner.getPosition())) grid.setCenter(owner.getPosition());
	}

	@Override
	public strictfp
	float getOrientation() { return owner.getOrientation(); }

	@Override
	public strictfp
	void setOrientation(float orientation) { owner.setOrientation(orientation); }

	@Override
	public strictfp
	Location<Vector2> newLocation() { return owner.newLocation(); }

	@Override
	public strictfp
	float getZeroLinearSpeedThreshold() { return owner.getZeroLinearSpeedThreshold(); }

	@Override
	public strictfp
	void setZeroLinearSpeedThreshold(float value) { owner.setZeroLinearSpeedThreshold(value); }

	@Override
	public strictfp
	float getMaxLinearSpeed() { return owner.getMaxLinearSpeed(); }

	@Override
	public strictfp
	void setMaxLinearSpeed(float maxLinearSpeed) { owner.setMaxLinearSpeed(maxLinearSpeed); }

	@Override
	public strictfp
	float getMaxLinearAcceleration() { return owner.getMaxLinearAcceleration(); }

	@Override
	public strictfp
	void setMaxLinearAcceleration(float maxLinearAcceleration) {
		owner.setMaxLinearAcceleration(maxLinearAcceleration);
	}

	@Override
	public strictfp
	float getMaxAngularSpeed() { return owner.getMaxAngularSpeed(); }

	@Override
	public strictfp
	void setMaxAngularSpeed(float maxAngularSpeed) { owner.setMaxAngularSpeed(maxAngularSpeed); }

	@Override
	public strictfp
	float getMaxAngularAcceleration() { return owner.getMaxAngularAcceleration(); }

	@Override
	public strictfp
	void setMaxAngularAcceleration(float maxAngularAcceleration) {
		owner.setMaxAngularAcceleration(maxAngularAcceleration);
	}

	@Override
	public strictfp
	float getAngularVelocity() { return owner.getAngularVelocity(); }

	@Override
	public strictfp
	float getBoundingRadius() { return owner.getBoundingRadius(); }

	@Override
	public strictfp
	boolean isTagged() { return owner.isTagged(); }

	@Override
	public strictfp
	void setTagged(boolean tagged) { owner.setTagged(tagged); }

	@Override
	public
	Vector2 getLinearVelocity() { return owner.getLinearVelocity(); }

	@Override
	public
	Vector2 angleToVector(Vector2 outVector, float angle) { return owner.angleToVector(outVector, angle); }

	@Override
	public
	float vectorToAngle(Vector2 vector) { return owner.vectorToAngle(vector); }

	/**
	 * Unlike the other members, the position is not the owner's; it is the grid point chosen by
	 * getGridPosition.
	 */
	@Override
	public
	Vector2 getPosition() { return getGridPosition(); }
}
