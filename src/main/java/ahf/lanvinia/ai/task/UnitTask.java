/*
 * Base for unit tasks. A task runs through tick until it marks itself done by setting or returning
 * to a parent, and that parent is the task meant to follow. Parents form a chain ended by the
 * NO_OP sentinel. By default, a task without its own type reports its parent's type, which is
 * found by walking up the chain.
 */
package ahf.lanvinia.ai.task;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import app.graph.steer.SteeringSource;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.core.Named;

public strictfp
class UnitTask implements SteeringSource, Named {

	public static final UnitTask NO_OP = new NoTask();
	protected SteerableUnit owner;
	private   UnitTask          parent;
	private boolean  done;
	protected TaskType type;

	public UnitTask() {
		this(NO_OP);
	}

	public UnitTask(UnitTask parent) {
		this.parent = parent == null ? NO_OP : parent;
		type = TaskType.NONE;
	}

	public final
	SteerableUnit getOwnerUnit() {
		return owner;
	}

	public
	void setOwnerUnit(SteerableUnit owner) {
		this.owner = owner;
	}

	public
	void onStart() {}

	public
	void onUpdate() {}

	public
	void onStop() {}

	public final
	void returnToParent() {
		setParent(parent);
	}

	public
	void setParent(UnitTask parent) {
		parent = parent == null ? NO_OP : parent;
		// keep the old parent chain by appending it to the end of the new one
		if (this.parent != parent && this.parent != NO_OP && parent != NO_OP) {
			UnitTask last;
			for (last = parent; last.parent != NO_OP; last = last.parent);
			last.parent = this.parent;
		}
		this.parent = parent;
		done = true;
	}

	public final
	boolean isDone() {
		return done;
	}

	public final
	UnitTask getParent() {
		return parent;
	}

	public
	boolean tick() {
		if (done) return true;
		run();
		return done;
	}

	public
	void run() {}

	public
	TaskType getType() {
		if (type != TaskType.NONE) return type;
		return parent.getType();
	}

	@Override
	public
	SteeringBehavior<Vector2> createBehavior() {
		return SteeringSource.NONE;
	}

	public
	Location<Vector2> getLocation() {
		return null;
	}

	public final
	void setType(TaskType type) {
		this.type = type;
	}
}
