package ahf.lanvinia.engine;

/**
 * This is an instance of {@link GameClock} that runs a single frame ahead before pausing the game.
 */
public final strictfp class SingleStepClock extends GameClock
{
	private Engine engine;
	
	protected SingleStepClock(Engine engine)
	{
		super(engine);
		this.engine = engine;
	}
	
	@Override
	public final void prepare()
	{
		super.prepare();
		// run() clears pauseCount before calling prepare(), so setting it here makes the loop
		// pause after one tick.
		engine.pauseCount.set(1);
	}
}
