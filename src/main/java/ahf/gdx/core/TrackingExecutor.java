/*
 * Fixed-size thread pool, one thread per processor by default, that counts tasks submitted through
 * execute and not yet finished or removed; awaitIdle blocks until that count drops to zero. runAll
 * submits each runnable to this pool and returns a future that completes when all of them have.
 */
package ahf.gdx.core;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public strictfp class TrackingExecutor extends ThreadPoolExecutor {

	private final AtomicInteger pending = new AtomicInteger();

	public TrackingExecutor() {
		this(Runtime.getRuntime().availableProcessors(), Executors.defaultThreadFactory());
	}

	protected TrackingExecutor(int size, ThreadFactory factory) {
		// Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
		// past size and extra tasks wait in the queue.
		super(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), factory);
	}

	public final CompletableFuture<Void> runAll(Runnable... runnables) {
		CompletableFuture[] futures = new CompletableFuture[runnables.length];

		for (int i = 0; i < runnables.length; ++i) {
			// runAsync hands the work to this executor's execute, so each runnable is counted in
			// pending.
			futures[i] = CompletableFuture.runAsync(runnables[i], this);
		}

		// With no runnables this returns an already completed future.
		return CompletableFuture.allOf(futures);
	}

	@Override
	public final void execute(Runnable e) {
		// Incremented before the task is handed over, so a task that finishes at once cannot push
		// the count below the true number.
		pending.incrementAndGet();
		super.execute(e);
	}

	@Override
	public final boolean remove(Runnable e) {
		boolean removed;
		// Decrements only for a task actually taken out of the queue; tasks that ran are counted
		// down in afterExecute.
		if ((removed = super.remove(e)))
			if (pending.decrementAndGet() <= 0)
				synchronized (this) {
					notifyAll();
				}

		return removed;
	}

	@Override
	protected final synchronized void afterExecute(Runnable r, Throwable t) {
		if (pending.decrementAndGet() <= 0)
			notifyAll();
	}

	public final synchronized void awaitIdle() {
		// Interrupts are swallowed, so waiting continues until pending reaches zero.
		while (pending.get() > 0)
			try {
				wait();
			} catch (InterruptedException ignored) {
				// ignored.
			}
	}

}
