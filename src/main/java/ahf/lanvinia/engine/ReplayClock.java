/*
 * Replays a recorded game by feeding frames from the match's blackbox reader to processFrame, one
 * per tick while blackBox reports turns left. It then marks itself ended and paused so the
 * GameClock loop exits. Commands are stored without running, and subclasses call runCommand to
 * execute them.
 */
package ahf.lanvinia.engine;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.ExposedByteStream;
import app.lanvinia.GameApp;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.app.MusicTrack;
import lanvinia.graphics.ui.GameStage;

import java.io.IOException;

public strictfp class ReplayClock extends GameClock
{
	protected DataReader frame;
	protected boolean ended;
	
	private Engine engine;
	
	protected ReplayClock(Engine engine)
	{
		super(engine);
		this.engine = engine;
	}
	
	@Override
	public void prepare()
	{
		super.prepare();
		waitForFrame();
	}
	
	protected void waitForFrame()
	{
		try { frame = engine.match.getBlackboxReader(); }
		catch (IOException error) { handleError(error); }
	}
	
	@Override
	protected void tick()
	{
		if (engine.blackBox.getTurnsSince() > 0)
		{
			processFrame(frame);
			flushTasks();
		}
		else markFinished();
	}
	
	@Override
	public void executeCommand(ExposedByteStream command)
	{
		// Stores the command without executing it. runCommand bypasses this override to reach the
		// inherited save.
		GameApp.engine.getBlackBox().saveStream(command, false);
	}
	
	protected final void runCommand(ExposedByteStream command)
	{
		super.executeCommand(command);
	}
	
	protected void markFinished()
	{
		ended = true;
		// Setting paused ends the run loop, which then calls onExit and so checkReplay.
		engine.paused = true;
	}
	
	@Override
	protected void onExit()
	{
		checkReplay();
		super.onExit();
	}
	
	/**
	 * When the replay has ended, shows the replay finished dialog, or immediately
	 * unloads the game when headless.
	 */
	protected void checkReplay()
	{
		if (GameApp.isHeadless()) { GameApp.unloadGame(); return; }
		
		// The dialog shows only when the replay ran to its end and blackBox has no target.
		if (ended && engine.blackBox.getTarget() == null)
		{
			GameStage.showDialogWithCallback(TextKey.replay, TextKey.replayFinished, GameApp::unloadGame);
			GameStage.runSafely((Runnable) MusicTrack.victory::play);
		}
	}
}
