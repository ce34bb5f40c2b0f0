package ahf.lanvinia.ai.task;

/**
 * How a TaskGroup runs its children on each tick.
 */
public strictfp enum TaskMode {
	/** Runs every unfinished child; the group returns to its parent once all of them are done. */
	ALL {
		@Override
		void apply(final TaskGroup group) {
			boolean done = true;
			for (int i = 0; i < group.tasks.size; i++) {
				// tick runs a child only while it is unfinished.
				if (!group.tasks.get(i).tick()) done = false;
			}
			if (done) group.returnToParent();
		}
	};

	abstract void apply(TaskGroup group);
}
