package ahf.lanvinia.engine;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.ExposedByteStream;
import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.ServerErrorCode;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;

import java.util.concurrent.CompletableFuture;

/**
 * This frame loop restores a game from the blackbox file, then replays the frames loaded for the
 * following turns until it reaches their last turn, and then switches to cloud mode.
 */
public final strictfp class CloudSessionLoop extends PlaybackClock implements SyncHandler
{
	private Engine engine;
	private CompletableFuture<DataReader> loadFuture;
	
	private boolean cloudMode;	// when true, the frames loaded for the session are replayed instead of the blackbox file
	private int targetFrame;
	
	protected CloudSessionLoop(Engine engine)
	{
		super(engine);
		this.engine = engine;
	}
	
	@Override
	public final void prepare()
	{
		resetTiming();
		Channels.prepareSignal.pruneDisposed();
		waitForFrame();
	}
	
	@Override
	protected final void resetTiming()
	{
		// Zero speed gives each tick a deadline of now, so the catch-up replay never waits between
		// frames.
		engine.speed = engine.progress = 0;
		Channels.speedSignal.publish(engine.speed);
	}
	
	@Override
	protected final void waitForFrame()
	{
		// If a blackbox file exists, initialize the game from it
		if (engine.match.getBlackboxFile().exists()) restoreSave();
		
		// Make an asynchronous request for the frames that follow the current turn
		loadFuture = Dispatcher.loader.requestTurn(engine.match.getTurn()+1);
	}
	
	private void restoreSave()
	{
		SavedScenario backup;
		// A saved scenario matching the creation time supplies the turn before the blackbox file
		// is read again.
		if ((backup = GameAssets.getScenarios().loadOnline(engine.match.getCreatedTime())) != null)
			engine.match.setTurn(backup.getTurn());
		
		super.waitForFrame();	// re-read blackbox file
	}
	
	@Override
	protected final void tick()
	{
		try
		{
			if (!cloudMode)
			{
				super.tick();
				return;
			}
			int turn;
			// Plays one loaded frame per tick until the engine turn reaches targetFrame. The
			// command number passed is the next turn.
			if ((turn = engine.getTurn()) < targetFrame)
			{
				onCommand(turn+1, frame);
				flushTasks();
			}
			else
			{
				// once the target frame is reached, hand the remaining frame data to the frame listeners
				if (frame.hasRemaining()) Dispatcher.frameListeners.dispatch(targetFrame+1, frame);
				
				ended = true;
				engine.paused = true;
			}
		}
		catch (Exception error)
		{
			handleError(error);
		}
	}
	
	@Override
	public final void executeCommand(ExposedByteStream command)
	{
		// In cloud mode, commands are dispatched locally instead of being sent to the current
		// session as ReplayClock does.
		if (cloudMode) runCommand(command);
		else super.executeCommand(command);
	}
	
	@Override
	public final <T>T handleError(Throwable error)
	{
		// Setting paused ends the run loop, so any error stops this session.
		engine.paused = true;
		return SyncHandler.super.handleError(error);
	}
	
	@Override
	protected final void onExit()
	{
		if (ended) restartWithTransition();
		else connect();
	}
	
	@Override
	public final void restartLoop()
	{
		engine.startMode(GameMode.CLOUD);
	}
	
	@Override
	protected final void markFinished()
	{
		saveReplay();
		
		DataReader frame;
		// Reached when the blackbox has no frames left. join() blocks until the load completes. A
		// null result, a checksum mismatch or a true checkSync result exits with an error instead
		// of switching to cloud mode.
		frame:if ((frame = loadFuture.join()) != null)
		{
			final DataReader f = frame;
			if (f.readVarInt(false) != f.checksum(engine.crc)) break frame;
			if (SyncHandler.checkSync(f)) break frame;
			this.frame = f;
			targetFrame = f.readVarInt(true);
			cloudMode = true;
			tick();										// continue in cloud mode with the loaded frames
			return;
		}
		GameApp.exitWithError(ServerErrorCode.UNEXPECTED_ERROR);
	}
	
	@Override
	public final void stop()
	{
		// Cancels the pending frame load before stopping.
		loadFuture.cancel(true);
		super.stop();
		Channels.speedSignal.publish(1f);			// reset the speed indicator
	}
}
