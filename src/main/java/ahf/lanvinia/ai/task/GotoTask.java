/*
 * Steers a unit toward a target steerable with a Seek behaviour, and reports that target as the
 * task's location.
 */
package ahf.lanvinia.ai.task;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Seek;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import ahf.lanvinia.army.SteerableUnit;

public
class GotoTask<T extends OwnedSteerable> extends UnitTask {
	private Seek<Vector2>     seekBehavior;
	private T target;

	public
	GotoTask(T target) {
		this(target, NO_OP);
	}

	public
	GotoTask(T target, UnitTask parent) {
		super(parent);
		this.target = target;
		// The Seek owner stays null until setOwnerUnit. createBehavior must not be used before that.
		this.seekBehavior = new Seek<>(null, target);
	}

	@Override
	public strictfp
	void setOwnerUnit(SteerableUnit owner) {
		super.setOwnerUnit(owner);
		// The target is given the unit itself, so it can work out its position relative to the
		// unit that is seeking it.
		this.target.setTarget(owner);
		this.seekBehavior.setOwner(owner);
	}

	@Override
	public final strictfp
	SteeringBehavior<Vector2> createBehavior() {
		return seekBehavior;
	}

	@Override
	public strictfp
	TaskType getType() {
		return TaskType.GOTO;
	}

	@Override
	public final
	Location getLocation() {
		return target;
	}
}
