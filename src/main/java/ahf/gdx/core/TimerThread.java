/*
 * Drives the Timer objects in tasks from one daemon thread, doing all its work under Timer.LOCK.
 * Each loop passes the current millisecond time and a wait bound to every timer's processTasks,
 * takes back the returned bound, then waits that long or until notified. Pausing stops processing,
 * and resuming passes the paused span to each timer's shiftTimes.
 */
package ahf.gdx.core;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Daemon thread that drives the registered timers until it is no longer the
 * active holder or the application's file system changes.
 */
final strictfp class TimerThread implements LifecycleListener, Runnable {
	final Files files;
	final Array<Timer> tasks = new Array<>(1);
	Timer current;
	private long pausedAt;

	public TimerThread() {
		this.files = Gdx.files;
		Gdx.app.addLifecycleListener(this);
		// tasks is still empty at this point, so this call only clears pausedAt and notifies; the
		// shift loop does nothing.
		this.resume();
		Thread t;
		(t = new Thread(this, "Timer")).setDaemon(true);
		t.start();
	}

	@Override
	public final void run() {
		while (true) {
			synchronized (Timer.LOCK) {
				if (Timer.holder != this || this.files != Gdx.files) {
					break;
				}

				// Upper bound of five seconds on the sleep; each processTasks receives the current
				// bound and returns the next one.
				long waitMillis = 5000L;
				// A pausedAt of 0 means running; while paused the timers are skipped and the
				// thread only waits until pause, resume or dispose notifies it.
				if (this.pausedAt == 0L) {
					long mt = System.nanoTime() / 1000000L;
					int i = 0;

					for (int n = this.tasks.size; i < n; ++i) {
						try {
							waitMillis = this.tasks.get(i).processTasks(mt, waitMillis);
						} catch (Throwable t) {
							// The exception leaves run, so the dispose call after the loop is not
							// reached.
							throw new GdxRuntimeException(
									"Task failed: " + this.tasks.get(i).getClass().getName(), t
							);
						}
					}
				}

				// Checked again before sleeping, so a thread that has been replaced exits at once
				// instead of waiting up to waitMillis.
				if (Timer.holder != this || this.files != Gdx.files) {
					break;
				}

				try {
					// A bound of zero or less skips the wait and loops at once, because
					// Object.wait(0) would wait with no timeout.
					if (waitMillis > 0L)
						Timer.LOCK.wait(waitMillis);
				} catch (InterruptedException ignored) {
					// ignored.
				}
			}
		}
		this.dispose();
	}

	@Override
	public final void resume() {
		synchronized (Timer.LOCK) {
			// Example: paused at 10000 ms and resumed at 12500 ms gives a delta of 2500, which is
			// passed to each timer's shiftTimes.
			long delta = System.nanoTime() / 1000000L - this.pausedAt;
			int i = 0;

			for (int n = this.tasks.size; i < n; ++i) {
				this.tasks.get(i).shiftTimes(delta);
			}

			this.pausedAt = 0L;
			Timer.LOCK.notifyAll();
		}
	}

	@Override
	public final void pause() {
		synchronized (Timer.LOCK) {
			// Notifies so the thread wakes, sees pausedAt set and stops processing.
			this.pausedAt = System.nanoTime() / 1000000L;
			Timer.LOCK.notifyAll();
		}
	}

	@Override
	public final void dispose() {
		synchronized (Timer.LOCK) {
			// Clears holder only while it still points here, so a newer holder is kept.
			if (Timer.holder == this) {
				Timer.holder = null;
			}

			this.tasks.clear();
			Timer.LOCK.notifyAll();
		}
		Gdx.app.removeLifecycleListener(this);
	}
}
