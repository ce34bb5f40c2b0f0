package ahf.gdx.core;

/**
 * Calls execute(i) for one index per step, from the first index up to (not including) the end;
 * posted to a TaskQueue, other tasks can run between steps.
 */
public abstract strictfp class ChunkedTask implements RunnableTask {
	private int next;
	private final int end;

	public ChunkedTask(int from, int to) {
		this.next = from;
		this.end = to;
	}

	/**
	 * Returns true to end the task before the last index.
	 */
	protected abstract boolean execute(int i);

	@Override
	public boolean execute() {
		return next >= end || execute(next++) || next >= end;
	}

	/**
	 * Runs every remaining step at once.
	 */
	@Override
	public void run() {
		while (!execute()) {
		}
	}
}
