/*
 * Drives the game from frames pushed to the frame listeners instead of a local timer. run arms the
 * engine flags and registers onFrame. Each frame's command then runs on one SyncExecutor, and stop
 * clears running before it disposes that executor.
 */
package ahf.lanvinia.engine;

import ahf.gdx.core.SyncExecutor;
import ahf.gdx.serial.DataReader;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;

import java.util.concurrent.CompletableFuture;

public final strictfp class CloudDriver implements SyncHandler
{
	private Engine engine;
	private SyncExecutor executor;
	
	protected CloudDriver(Engine engine)
	{
		this.engine = engine;
		this.executor = new SyncExecutor("Cloud Engine");
	}
	
	@Override
	public final void execute(Runnable task)
	{
		executor.submit(task);
	}
	
	@Override
	public final void run()
	{
		engine.speed = engine.match.getMatchState().getMultiplier();
		Channels.speedSignal.publish(1f);
		engine.paused = engine.stopped = false;
		engine.resumed = true;
		engine.pauseCount.set(0);
		engine.running = true;
		Dispatcher.frameListeners.setListener(this::onFrame);
	}
	
	private void onFrame(int command, DataReader stream)
	{
		if (!engine.running) return;
		
		if (engine.progress != engine.speed)
		{
			engine.progress = engine.speed;
			// Publishes the speed only when it changed since the last frame, so listeners see each
			// change once.
			Channels.speedSignal.publish(engine.speed);
		}
		CompletableFuture.runAsync(() ->
		{
			// Checked again inside the task because stop may clear running after this frame was
			// queued.
			if (engine.running) onCommand(command, stream);
		}, executor)
		.exceptionally(this::handleError);
	}
	
	@Override
	public final void stop()
	{
		if (!engine.isRunning()) return;
		engine.running = false;
		connect();
		executor.dispose();
		Channels.stopSignal.pruneDisposed();
	}
	
	@Override
	public final void waitIfPaused()
	{
		executor.awaitIdle();
	}
}
