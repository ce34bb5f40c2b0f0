/*
 * Wraps a Runnable that run simply delegates to, and captures Gdx.app at construction, throwing
 * IllegalStateException when it is null; the time, count and timer fields are not set here.
 */
package ahf.gdx.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

public final strictfp class AppRunnable implements Runnable {

	final Application app;
	private Runnable task;
	long startTime;
	long lastRun;
	int count;
	volatile Timer timer;

	public AppRunnable(Runnable r) {
		this.task = r;
		if ((this.app = Gdx.app) == null) {
			throw new IllegalStateException("Gdx.app not available.");
		}
	}

	@Override
	public final void run() {
		task.run();
	}
}
