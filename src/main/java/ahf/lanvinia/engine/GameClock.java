package ahf.lanvinia.engine;

import ahf.gdx.collect.LockableArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import lanvinia.dispatch.Channels;

/**
 * An implementation of the {@link FrameLoop} interface that keeps track of its own timing.
 */
public strictfp class GameClock implements FrameLoop
{
	private Engine engine;
	
	private LockableArray<Runnable> tasks;
	
	protected GameClock(Engine engine)
	{
		this.engine = engine;
		tasks = new LockableArray<>();
		new Array<>();
	}
	
	@Override
	public void prepare()
	{
		FrameLoop.super.prepare();
		resetTiming();
	}
	
	protected void resetTiming()
	{
		// Speed 1 means one tick per second, unless a tick takes longer than that.
		engine.speed = engine.progress = 1;
		Channels.speedSignal.publish(engine.speed);
	}
	
	@Override
	public void run()
	{
		prepare();// notify listeners
		engine.running = true;
		
		engine.getProgress();
		while (!engine.paused)
		{
			try
			{
				// A speed change is applied and signalled only while not saving. Storing it in
				// progress makes the signal fire once.
				float frameTime = engine.getProgress();
				float speed;
				// notify speed changes
				if ((speed = engine.speed) != frameTime && !engine.isSaving())
				{
					Channels.speedSignal.publish(speed);
					frameTime = engine.progress = speed;
				}
				
				// For example, frameTime 0.1 sets the deadline 100 ms ahead, and time spent in
				// tick() counts toward it.
				long deadline = System.currentTimeMillis() + (long)(frameTime * 1000);
				tick();
				
				// once frame processing is done, delay the next tick if the frame finished early
				synchronized (this)
				{
					// resumed stays true while sleeping, so threads in waitIfPaused can proceed
					// between ticks.
					engine.resumed = true;
					long timeLeft;
					while ((timeLeft = deadline - System.currentTimeMillis()) > 0)
						wait(timeLeft);
					engine.resumed = false;
				}
				
				// Enters the pause only if stop() has not set paused in the meantime.
				if (engine.pauseCount.get() > 0 && !engine.paused)
					waitWhilePaused();
			}
			catch (Throwable error)
			{
				// Errors do not end the loop by themselves; only paused does.
				handleError(error);
			}
		}
		
		// cleanup loop resources
		engine.stopped = true;
		engine.running = false;
		tasks.clear();
		Channels.stopSignal.pruneDisposed();
		// With thread null, waitIfPaused returns at once.
		engine.thread = null;		// signals that this clock is done
		onExit();
		
		engine.resumed = true;
		synchronized (engine.runner) { engine.runner.notifyAll(); }
	}
	
	@Override
	public void stop()
	{
		if (!engine.isRunning()) return;
		engine.paused = true;
		synchronized (engine.runner) { engine.runner.notifyAll(); }	// wake the loop in case it is waiting
	}
	
	@Override
	public final void waitIfPaused()
	{
		// The loop thread must not wait on itself, and with no loop there is nothing to wait for.
		if (engine.thread == Thread.currentThread() || engine.thread == null) return;
		synchronized (engine.runner)
		{
			try { while (!engine.resumed) engine.runner.wait(); }
			catch (InterruptedException error)
			{
				Gdx.app.log("Clock", "Interrupted Exception", error);
			}
		}
	}
	
	protected void onExit()
	{
		synchronized (engine.runner) { engine.runner.notifyAll(); }
	}
	
	private void waitWhilePaused() throws InterruptedException
	{
		synchronized (engine.runner)
		{
			// Marks the loop as idle for waiters, then blocks until pauseCount drops to zero or
			// stop() sets paused.
			engine.resumed = true;
			engine.stopped = true;
			Channels.beginSignal.pruneDisposed();
			engine.runner.notifyAll();
			
			// wait for pause to end:
			while (engine.pauseCount.get() > 0 && !engine.paused)
				engine.runner.wait();
			
			engine.resumed = false;
			engine.runner.notifyAll();
		}
		engine.stopped = false;
		Channels.endSignal.pruneDisposed();
	}
	
	/**
	 * Runs a single step of the clock on the current frame data, then runs the queued tasks.
	 */
	protected void tick()
	{
		processFrame(engine.blackBox.takeRecording());
		flushTasks();
	}
	
	/**
	 * Runs all pending tasks on this clock and clears the queue.
	 */
	protected final void flushTasks()
	{
		tasks.startDirect();
		tasks.forEach(Runnable::run);
		tasks.clear();
		tasks.endDirect();
	}
	
	@Override
	public void execute(Runnable task)
	{
		// Tasks run on the loop thread after the next frame. Tasks still queued when the loop ends
		// are dropped without running.
		tasks.add(task);
	}
}
