/*
 * Queue of tasks that processUntil runs in order until a nanoTime deadline; the head task stays
 * queued and is executed again until it returns true. Posting is refused with
 * RejectedExecutionException after shutdown. awaitEmpty blocks on this object's monitor until
 * processUntil or clear leaves the queue empty and calls notifyAll.
 */
package ahf.gdx.core;

import ahf.gdx.collect.SynchronizedQueue;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public strictfp class TaskQueue implements Executor {
	private final SynchronizedQueue<Task> tasks = new SynchronizedQueue<>();
	private Thread.UncaughtExceptionHandler exceptionHandler;
	private boolean disposed;

	public TaskQueue() {

	}

	public final void post(Task t) {
		if (disposed) throw new RejectedExecutionException();
		tasks.addLast(t);
	}

	@Override
	public void execute(Runnable command) {
		if (disposed) throw new RejectedExecutionException();
		// Wraps the command as a task that always completes, so it runs once.
		post(() -> {
			command.run();
			return true;
		});
	}

	public final void postTask(RunnableTask t) {
		if (disposed) throw new RejectedExecutionException();
		tasks.addLast(t);
	}

	public final synchronized void clear() {
		tasks.clear();
		this.notifyAll();
	}

	public final void postChain(Task first, Task... rest) {
		if (disposed) throw new RejectedExecutionException();
		tasks.addLast(new PrefixedChainTask(this, first, rest));
	}

	/**
	 * until is compared with System.nanoTime, so it must be an absolute value, for example
	 * System.nanoTime() + 5_000_000 for a 5 ms budget.
	 */
	public final synchronized void processUntil(long until) {
		if (disposed) return;
		try {
			// A task is polled only after it returns true, so one that throws stays at the head
			// and is retried on the next call.
			Task t = tasks.peek();
			// an unfinished task is retried until it completes or time runs out
			while (t != null && System.nanoTime() < until) {
				if (t.execute()) {
					tasks.poll();
					t = tasks.peek();
				}
			}
		} catch (Throwable e) {
			if (exceptionHandler == null)
				throw e;
			else
				exceptionHandler.uncaughtException(Thread.currentThread(), e);
		}

		// Wakes threads in awaitEmpty once every task has completed.
		if (tasks.isEmpty())
			this.notifyAll();
	}

	public final synchronized void shutdown() {
		clear();
		disposed = true;
	}

	public final synchronized void awaitEmpty() {
		while (tasks.notEmpty()) {
			try {
				// wait releases this monitor, so the synchronized processUntil and clear can run
				// and notify.
				wait();
			} catch (InterruptedException ignored) {

			}
		}
	}
}
