/*
 * The do-nothing sentinel behind UnitTask.NO_OP: its type is NONE, it ignores owners and new
 * parents, and tick never runs anything.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.SteerableUnit;

final
class NoTask extends UnitTask {

	@Override
	public final
	TaskType getType() { return TaskType.NONE; }

	@Override
	public final
	void setOwnerUnit(SteerableUnit owner) { }

	@Override
	public final
	boolean tick() { return false; }

	@Override
	public final
	void setParent(UnitTask parent) { }

	@Override
	public final
	String toString() { return "NONE"; }
}
