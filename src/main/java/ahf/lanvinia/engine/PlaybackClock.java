package ahf.lanvinia.engine;

import ahf.gdx.serial.DataReader;

import lanvinia.dispatch.Channels;

/**
 * A replay clock that plays back the saved game in fast-forward and then restarts.
 */
public strictfp class PlaybackClock extends ReplayClock implements RecordingLoop
{
	private Engine state0;
	
	protected PlaybackClock(Engine state)
	{
		super(state);
		this.state0 = state;
	}
	
	/**
	 * For example, 100 turns give 0.05 per tick, and 20 turns would give 0.25, capped to 0.1. At
	 * turn 0 the division is infinite and the cap applies.
	 */
	@Override
	protected void resetTiming()
	{
		// 5 seconds spread over all turns, at most 0.1 per tick
		state0.speed = state0.progress = Math.min(5f / state0.match.getTurn(), 0.1f);
		Channels.speedSignal.publish(state0.speed);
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
		state0.host();
	}
}
