/*
 * Turns a UnitOrder into pending unit tasks, and records the units when the order comes from the
 * local player.
 */
package ahf.lanvinia.graphics.input;

import ahf.lanvinia.ai.task.ProximityMergeTask;
import ahf.lanvinia.ai.task.TaskGroup;
import ahf.lanvinia.ai.task.UnitTask;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.gdx.collect.ArrayView;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;
import java.util.Collection;

public interface OrderExecutor {
	/**
	 * Skips the order when canExecute refuses or no unit is active. A single unit gets the plain
	 * action. Each unit of a larger group gets its own group task built from a fresh action plus a
	 * ProximityMergeTask over all selected units. Recording happens only when player matches the
	 * local player's index.
	 */
	default void execute(byte player, UnitOrder unitOrder) {
		if (!canExecute(unitOrder)) {
			return;
		}
		var selected = unitOrder.getActiveUnits();
		if (selected.isEmpty()) {
			return;
		} else if (selected.size == 1) {
			var actor = selected.first();
			actor.setPendingBehavior(createAction(unitOrder));
		} else {
			for (int i=0; i<selected.size; i++) {
				var actor = selected.get(i);
				actor.setPendingBehavior(buildCompound(actor, new ArrayView<>(selected), unitOrder));
			}
		}
		if (player == Country.player.getIndex()) {
			getRecorder().recordAll(new ArrayView<>(selected));
		}
	}

	default boolean canExecute(UnitOrder unitOrder) {
		return isEnabled();
	}

	default boolean isEnabled() {
		return true;
	}

	default OrderRecorder getRecorder() {
		return OrderRecorder.NONE;
	}

	default void load(DataReader input) {
	}

	default void save(DataWriter output) throws IOException {
	}

	/**
	 * Groups the order's action with a merge task over all actors; createAction runs again for
	 * each caller.
	 */
	default UnitTask buildCompound(SteerableUnit actor, Collection<SteerableUnit> allActors, UnitOrder unitOrder) {
		TaskGroup tasks = new TaskGroup();
		for (UnitTask t : new UnitTask[] {
				createAction(unitOrder), new ProximityMergeTask(allActors)
		}) {
			tasks.addTask(t);
		}
		return tasks;
	}

	UnitTask createAction(UnitOrder unitOrder);
}
