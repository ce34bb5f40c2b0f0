package ahf.lanvinia.engine;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.ExposedByteStream;
import ahf.gdx.serial.ReadOnlyByteStream;
import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.events.RandomEvent;
import ahf.gdx.math.Rng;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import lanvinia.graphics.ui.UiFlags;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.Executor;

/**
 * A game loop.
 */
interface FrameLoop extends Runnable, Executor
{
	void stop();
	
	void waitIfPaused();
	
	default void prepare()
	{
		Channels.prepareSignal.pruneDisposed();
	}
	
	/** Reads the data of this frame and steps the game by one frame. */
	default void processFrame(DataReader stream)
	{
		// (mark the stream position so that readCommand can copy the data read from here)
		stream.markPosition();
		
		// seed for the random number generators of this frame
		long seed = GameApp.engine.getBlackBox().isStarted() ? Rng.seededLong() : stream.readLong();
		
		// dispatch the commands contained in this frame
		for (int i = 0, e = stream.readVarInt(true); i < e; ++i)
		{
			// A malformed command is logged and skipped, so the rest of the frame still runs.
			try { Dispatcher.dispatch(DataReader.from(stream)); }
			catch (Throwable error)
			{
				Gdx.app.error("ENGINE", "Malformed dispatch command received", error);
			}
		}
		
		// The command spans everything read since the mark. That is the seed when it was read from
		// the stream (deterministic sessions take it from Rng instead), then the count and the
		// dispatched commands.
		ExposedByteStream command = readCommand(stream);
		queueCommand(command);
		// Seeded after dispatch, so the update steps below start from this frame's seed.
		Rng.setSeed(seed);
		
		// step the engine state by one frame in fixed logic order
		Channels.tickSignal.pruneDisposed();
		updateWorld();
		updateUnits();
		updateAudio();
		updateUi();
		executeCommand(command);
		updateEffects();
		if (GameApp.engine.checkDefeat()) updateAi();
	}
	
	/** Returns the {@link ExposedByteStream} that contains the command data sent this frame. */
	default ExposedByteStream readCommand(DataReader stream)
	{
		// For example, a mark at 40 and a position of 65 give offset 40 and length 25. reset()
		// moves back to the mark, so the position is then restored to 65.
		final int end = stream.getBuffer().position();
		stream.reset();
		final int start = stream.getBuffer().position();
		final int length = end - start;
		stream.getBuffer().position(end);
		
		return new ReadOnlyByteStream(stream.getBytes(), start, length);
	}
	
	/** Queue the received command on the current session. */
	default void queueCommand(ExposedByteStream command)
	{
		GameApp.engine.getBlackBox().addPending(command);
	}
	
	/** Dispatch the received command on the current session. */
	default void executeCommand(ExposedByteStream command)
	{
		GameApp.engine.getBlackBox().save(command);
	}
	
	/** Step the units forward. */
	default void updateWorld()
	{
		GameApp.unitWorld.update();
	}
	
	/** Tick every country. */
	default void updateUnits()
	{
		for (Country c : GameApp.mapView.getCountries())
		{
			c.tick();
		}
	}
	
	/** Flush the worker pool and update the map and overlay views. */
	default void updateUi()
	{
		GameApp.workerPool.awaitIdle();
		// the map redraws its territories and overlay state on its next render
		GameApp.mapView.markDirty();
	}
	
	/** Let all countries plan for their next strategic decisions. */
	default void updateAi()
	{
		boolean showTooltips = UiFlags.showTooltips;
		// skip for tutorials or when the AI reactivity setting is near zero:
		if (GameApp.engine.getMode() == GameMode.TUTORIAL || GameSetting.AI_REACTIVITY.isNearZero()) return;
		
		GameApp.warPlanner.updateTargets();
		
		for (Country c : GameApp.mapView.getCountries())
		{
			c.getAi().scheduleUpdate();
		}
		// All geographies update and the worker pool is flushed before any AI decision. AI runs
		// only for active countries that are not player or controlled.
		GameApp.workerPool.awaitIdle();
		
		for (Country c : GameApp.mapView.getCountries())
		{
			if (c.isActive() && !c.isPlayerOrControlled())
				c.getAi().step();
		}
	}
	
	/** Trigger the random events of this frame. */
	default void updateAudio()
	{
		RandomEvent.triggerRandomEvents();
	}
	
	/** Step the climate forward, after the command of this frame was executed. */
	default void updateEffects()
	{
		GameApp.rankings.updateRankings();
	}
	
	/**
	 * Report an error; returns null so that it can be used as an exception handler.
	 */
	default <T>T handleError(Throwable error)
	{
		GameApp.reportError(error);
		return null;
	}
}
