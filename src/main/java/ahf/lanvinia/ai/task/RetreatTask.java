package ahf.lanvinia.ai.task;

import com.badlogic.gdx.math.Vector2;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.graphics.palette.UiColor;

public final strictfp
class RetreatTask extends LocationTask {
	private
	RetreatTask(UnitTask parent) {
		super(new Vector2(), parent, UiColor.TASK_RETREAT.getColor(), "retreat");
	}

	public
	RetreatTask() {
		this(NO_OP);
	}

	@Override
	public final
	void setOwnerUnit(SteerableUnit owner) {
		// The destination is filled before super.setOwnerUnit, so that call sees the terrain centre
		// and not the zero vector.
		getDestination().set(owner.getCountry().getCenter());
		super.setOwnerUnit(owner);
	}

	@Override
	public final
	TaskType getType() {
		return TaskType.RETREAT;
	}
}
