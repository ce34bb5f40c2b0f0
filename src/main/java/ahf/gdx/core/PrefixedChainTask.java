/*
 * A ChainTask that calls first on every execution and advances the chain only while first returns
 * false.
 */
package ahf.gdx.core;

final strictfp class PrefixedChainTask extends ChainTask {
	private final Task first;

	public PrefixedChainTask(TaskQueue queue, Task b, Task... children) {
		super(queue, children);
		this.first = b;
	}

	@Override
	public final boolean execute() {
		return first.execute() || super.execute();
	}
}
