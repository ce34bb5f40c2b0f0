/*
 * Runs a queue of unit tasks one after another for a single owner. Each task receives the owner
 * when it is taken from the queue, and lifecycle calls, steering and location go to the task now
 * running. When a task finishes, its parent (unless NO_OP) is pushed to the front of the queue, so
 * a follow-up named through setParent runs before the remaining tasks. With nothing left, the
 * sequence returns to its own parent.
 */
package ahf.lanvinia.ai.task;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Queue;
import app.graph.steer.SteeringSource;

public final strictfp
class SequenceTask extends UnitTask {

	private final Queue<UnitTask> queue;
	private UnitTask current;

	public
	SequenceTask() {
		this(NO_OP);
	}

	private
	SequenceTask(UnitTask parent){
		super(parent);
		queue = new Queue<>();
	}

	public final
	SequenceTask add(UnitTask... tasks) {
		for (UnitTask t : tasks) queue.addLast(t);
		return this;
	}

	@Override
	public final
	void run() {
		// Several tasks can finish in one call; the loop stops only when the current task is still
		// running or nothing is left. For example, with queue [A, B], A ending via setParent(X)
		// makes the order X, B.
		while (current != null || queue.size > 0) {
			if (current == null) { // just started a new task
				(current = queue.removeFirst()).setOwnerUnit(owner);
			}
			if (!current.isDone()) current.run();
			if (!current.isDone()) return;
			// else, current task complete, we resume
			current.onStart();
			UnitTask parent = current.getParent();
			current = null;
			if (parent != null && !parent.equals(NO_OP)) queue.addFirst(parent);
			// loop around for the next task
		}
		// nothing left in the queue, and no current task -> complete
		returnToParent();
	}

	@Override
	public final
	void onStart() {
		super.onStart();
		if (current != null) current.onStart();
	}

	@Override
	public final
	void onUpdate() {
		if (current != null) current.onUpdate();
	}

	@Override
	public final
	void onStop() {
		if (current != null) current.onStop();
	}

	@Override
	public final
	SteeringBehavior<Vector2> createBehavior() {
		if (current != null && !current.isDone()) return current.createBehavior();
		else return SteeringSource.NONE;
	}

	@Override
	public final
	Location<Vector2> getLocation() {
		if (current != null) return current.getLocation();
		else return null;
	}

	@Override
	public final
	TaskType getType() {
		if (type != TaskType.NONE) return type;
		TaskType cType;
		if (current != null && (cType = current.getType()) != TaskType.NONE) return cType;
		for (UnitTask t : queue) {
			if ((cType = t.getType()) != TaskType.NONE) return cType;
		}
		return super.getType();
	}
}
