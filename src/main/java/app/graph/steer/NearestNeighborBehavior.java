/*
 * Steers an agent away from its single closest neighbor. calculateRealSteering clears the nearest
 * record, then proximity.findNeighbors calls reportNeighbor for each candidate, which keeps the
 * smallest squared distance in nearestDistanceSq and nearest. With no velocity the agent heads
 * straight away from that neighbor; otherwise its velocity bends toward a perpendicular of the
 * offset, more strongly the deeper the two bodies overlap. The result carries no angular part.
 */
package app.graph.steer;

import app.lanvinia.GeometryUtils;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.ai.steer.GroupBehavior;
import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Proximity.ProximityCallback;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public final class NearestNeighborBehavior extends GroupBehavior<Vector2>
        implements ProximityCallback<Vector2> {
    public NearestNeighborBehavior(Steerable<Vector2> owner, Proximity<Vector2> proximity) {
        super(owner, proximity);
    }

    @Override
    protected final strictfp SteeringAcceleration<Vector2> calculateRealSteering(
            SteeringAcceleration<Vector2> steering) {
        nearest = null;
        nearestDistanceSq = Float.MAX_VALUE;

        int neighborCount;

        // Returns zero steering when no neighbor was counted, or when none was kept as nearest.
        if ((neighborCount = proximity.findNeighbors(this)) == 0 || nearest == null) return steering.setZero();

        float nearestRadiusSq = FastMath.square(nearest.getBoundingRadius());

        // squared distance to the nearest reported neighbor
        float offsetLen2 = nearestDistanceSq;

        // This overwrites offset with the vector to the nearest neighbor.
        offset.set(nearest.getPosition()).sub(owner.getPosition());

        Vector2 primary = steering.linear.set(owner.getLinearVelocity());

        // A stationary owner has no heading to bend, so it moves directly opposite the offset.
        if (primary.isZero()) {
            primary.set(offset);
            primary.scl(-1f);
        } else {
            float radians = GeometryUtils.wrapAngle(primary.angleRad(offset));

            // only steer away when the neighbor lies within 90 degrees
            if (Math.abs(radians) < 1.5707964F) {
                // Gives the offset a quarter turn, with the direction picked by the angle's sign,
                // so the angle is then measured from the velocity to a perpendicular of the line
                // to the neighbor.
                offset.rotate90(radians > 0 ? -1 : 1);

                radians = GeometryUtils.wrapAngle(primary.angleRad(offset));

                float maxRadiusSq = FastMath.square(owner.getBoundingRadius()
                        + nearest.getBoundingRadius());

                // norm maps the squared distance to 0 at (sum of radii)² and to 1 at the
                // neighbor's radius²; with radii 1 and 1 the range is 4 to 1, so distance² 2.5
                // gives (2.5 - 4) / (1 - 4) = 0.5, a half turn toward the perpendicular. Bodies
                // that are not touching clamp to 0 and do not turn.
                float weight = MathUtils
                        .norm(maxRadiusSq, nearestRadiusSq, offsetLen2);

                weight = MathUtils.clamp(weight, 0f, 1f);

                if (Math.abs(radians) > 0.01f) {
                    primary.rotateRad(radians * weight);
                }
            }
        }

        // Only the direction survives; the length is set to the limiter's maximum linear
        // acceleration.
        primary.nor().scl(getActualLimiter().getMaxLinearAcceleration());
        steering.angular = 0;
        return steering;
    }

    private float nearestDistanceSq;

    private final Vector2 offset = new Vector2();

    private Steerable<Vector2> nearest;

    @Override
    public final strictfp boolean reportNeighbor(Steerable<Vector2> neighbor) {
        // offset is reused as scratch here.
        final float distanceSq = offset.set(neighbor.getPosition())
                .sub(owner.getPosition()).len2();

        // Equal distances pass, so among tied neighbors the last one reported is kept; returning
        // true counts this neighbor in the findNeighbors result.
        if (distanceSq > nearestDistanceSq) return false;

        nearestDistanceSq = distanceSq;
        this.nearest = neighbor;

        return true;
    }

    @Override
    public final SteeringBehavior setEnabled(boolean boo) {
        this.enabled = boo;
        return this;
    }

    @Override
    public final SteeringBehavior setLimiter(Limiter limiter) {
        this.limiter = limiter;
        return this;
    }

    @Override
    public final SteeringBehavior setOwner(Steerable owner) {
        this.owner = owner;
        return this;
    }
}
