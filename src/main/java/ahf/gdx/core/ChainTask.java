/*
 * Runs a sequence of tasks, one step per posting: when the current task reports completion, the
 * next one becomes current and the chain reposts itself to its owner queue.
 */
package ahf.gdx.core;

import com.badlogic.gdx.utils.Queue;

strictfp class ChainTask implements Task {
	private final Queue<Task> rest;
	private Task current;
	private TaskQueue owner;

	public ChainTask(TaskQueue queue, Task... children) {
		this.owner = queue;
		if (children.length == 0) {
			throw new RuntimeException();
		} else {
			this.rest = new Queue<Task>(children.length - 1);
			this.current = children[0];

			for (int i = 1; i < children.length; ++i) {
				this.rest.addLast(children[i]);
			}

		}
	}

	@Override
	public boolean execute() {
		boolean executed = current.execute();
		if (executed) {
			current = rest.isEmpty() ? null : rest.removeFirst();
			if (current != null) {
				// Reposting puts the chain at the back of the queue, so other tasks run between
				// steps; returning true lets the queue drop this posting.
				owner.post(this);
			}
			return true;
		}
		return false;
	}
}
