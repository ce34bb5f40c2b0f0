package ahf.lanvinia.engine;

import ahf.gdx.serial.DataReader;

import lanvinia.dispatch.Channels;

/**
 * A replay clock that plays back the saved game in fast-forward and then restarts.
 */
public strictfp class PlaybackClock extends ReplayClock implements RecordingLoop
{
	private Engine engine;
	
	protected PlaybackClock(Engine engine)
	{
		super(engine);
		this.engine = engine;
	}
	
	/**
	 * For example, 100 turns give 0.05 per tick, and 20 turns would give 0.25, capped to 0.1. At
	 * turn 0 the division is infinite and the cap applies.
	 */
	@Override
	protected void resetTiming()
	{
		// 5 seconds spread over all turns, at most 0.1 per tick
		engine.speed = engine.progress = Math.min(5f / engine.match.getTurn(), 0.1f);
		Channels.speedSignal.publish(engine.speed);
	}
	
	@Override
	protected void onExit()
	{
		if (ended)
		{
			saveReplay();
			restartWithTransition();
		}
		super.onExit();
	}
	
	@Override
	protected final void checkReplay() {}
	
	@Override
	public final DataReader currentFrame()
	{
		return frame;
	}
	
	@Override
	public void restartLoop()
	{
		engine.host();
	}
}
