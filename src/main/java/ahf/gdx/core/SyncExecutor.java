package ahf.gdx.core;

import com.badlogic.gdx.utils.Disposable;

/**
 * Runs its tasks one at a time, in order, on a single daemon thread with the given name.
 */
public final strictfp class SyncExecutor extends TrackingExecutor implements Disposable {

	public SyncExecutor(String name) {
		super(1, task -> {
			Thread thread = new Thread(task, name);
			thread.setDaemon(true);
			return thread;
		});
	}

	/**
	 * Queued tasks still run; nothing new is accepted.
	 */
	@Override
	public final void dispose() {
		shutdown();
	}
}
