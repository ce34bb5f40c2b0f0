package ahf.lanvinia.engine;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import lanvinia.graphics.ui.GameStage;
import ahf.gdx.action.TargetWatchAction;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.io.IOException;

/**
 * Interface for a {@link FrameLoop} that can save its replay and be restarted.
 */
interface RecordingLoop extends FrameLoop
{
	/** Get the current frame stream. */
	DataReader currentFrame();
	
	/** Start the clock again. */
	void restartLoop();
	
	/** Write the current frame data (if there is any left) to the save stream in the background. */
	default void saveReplay()
	{
		DataReader current;
		// Nothing is saved when there is no frame or the frame is fully consumed.
		if ((current = currentFrame()) != null && current.hasRemaining())
		{
			GameApp.gameInfo.getExecutor().submit(() ->
			{
				try (DataWriter buffer = new DataWriter(GameApp.gameInfo.getBlackboxWriter()))
				{
					// currentFrame() is read again when the task runs, so the bytes written are
					// those up to its position at that time.
					buffer.write(currentFrame().getBytes(), 0, currentFrame().getBuffer().position());
					GameApp.gameInfo.saveCurrent();
				}
				catch (IOException error)
				{
					// Wrapped because the task cannot throw the checked IOException.
					throw new RuntimeException(error);
				}
			});
		}
	}
	
	/** Restart the loop after the transition action, or immediately when headless. */
	default void restartWithTransition()
	{
		if (GameApp.isHeadless()) { restartLoop(); return; }
		GameStage.runSafely((Runnable) () ->
		{
			// start the new game loop after the transition action finished
			Action t = GameApp.mapView.getInput().createFocusAction(Country.player);
			// The finish signal and the restart wait until the watch action completes.
			GameStage.addStageAction(Actions.sequence(
					new TargetWatchAction(t),
					Actions.run(Channels.finishSignal::pruneDisposed),
					Actions.run(this::restartLoop)
					));
		});
	}
}
