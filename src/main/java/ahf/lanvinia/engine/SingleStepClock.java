package ahf.lanvinia.engine;

/**
 * This is an instance of {@link GameClock} that runs a single frame ahead before pausing the game.
 */
public final strictfp class SingleStepClock extends GameClock
{
	private Engine state5;
	
	protected SingleStepClock(Engine state)
	{
		super(state);
		this.state5 = state;
	}
	
	@Override
	public final void prepare()
	{
		super.prepare();
		// run() clears pauseCount before calling prepare(), so setting it here makes the loop
		// pause after one tick.
		state5.pauseCount.set(1);
	}
}
