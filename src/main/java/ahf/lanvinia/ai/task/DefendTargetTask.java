/*
 * Guards a unit followed by a conquest tracker. Each new step ends the task once the unit is
 * inactive, the tracker is stale or the owner's country is hostile to the unit's country.
 * Otherwise the step chases or intercepts the unit. reachCheck is centred on the tracker's
 * position, and InterceptTask reads it together with target and range to decide when to stop.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.conquest.ConquestTracker;
import ahf.lanvinia.map.ProbePoints;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.math.Vector2;

public final class DefendTargetTask extends TaskBase {

    protected final ConquestTracker target;
    final ProbePoints reachCheck = new ProbePoints();
    final float range;
    private final PositionProxy proxy;

    public DefendTargetTask(final ConquestTracker target) {
        this(target, NO_OP);
    }

    public DefendTargetTask(final ConquestTracker target, final UnitTask parent) {
        super(parent);
        this.target = target;
        this.proxy = new PositionProxy(null, target.unit);
        // Squared quarter of the proxy's bounding radius; for example, a radius of 8 gives (8 /
        // 4)^2 = 4.
        this.range = FastMath.square(this.proxy.getBoundingRadius() / 4.0F);
    }

    @Override
    public final strictfp void setOwnerUnit(final SteerableUnit owner) {
        this.proxy.setTarget(owner);
        super.setOwnerUnit(owner);
    }

    @Override
    public final strictfp UnitTask createTask() {
        final SteerableUnit unit = this.target.unit;
        if (!unit.isActive() || this.target.isStale()) {
            return null;
        } else if (this.owner.getCountry().isHostile(unit.getCountry())) {
            return null;
        } else {
            // A copy, so later tracker updates do not move the point handed to InterceptTask or
            // used as reachCheck's centre.
            final Vector2 pos = this.target.position.cpy();
            this.reachCheck.setCenter(pos);
            // A unit more than 1000 from the tracked point heads to that point. Closer in, it
            // chases a unit its country can see and otherwise still heads to the point.
            if (this.reachCheck.minDistanceTo(this.owner.getPositionVector()) > 1000.0F) {
                return new InterceptTask(this, pos, unit);
            } else if (this.owner.getCountry().getSight().contains(unit)) {
                return new ChaseTask(this, unit, unit);
            } else {
                return new InterceptTask(this, pos, unit);
            }
        }
    }

    @Override
    public final strictfp TaskType getType() {
        return TaskType.DEFEND;
    }

}
