/*
 * Lets a Runnable serve as a Task that finishes after a single run.
 */
package ahf.gdx.core;

public strictfp interface RunnableTask extends Task, Runnable {

	@Override
	default boolean execute() {
		run();
		return true;
	}
}
