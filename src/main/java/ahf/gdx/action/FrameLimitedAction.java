package ahf.gdx.action;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Limits actions to one update per frame while
 * {@link #oneUpdatePerFrame} is set.
 */
public abstract class FrameLimitedAction extends TemporalAction {

	/**
	 * Long.MIN_VALUE never equals a frame id (the backends count from -1 before their first frame),
	 * so the first act always updates.
	 */
	private long lastUpdate = Long.MIN_VALUE;

	public boolean oneUpdatePerFrame = true;

	/**
	 * Set by {@link #stop()} and cleared by {@link #restart()}.
	 */
	private boolean stopped;

	public FrameLimitedAction() {
		super();
	}

	public FrameLimitedAction(final float duration, final Interpolation interpolation) {
		super(duration, interpolation);
	}

	public FrameLimitedAction(final float duration) {
		super(duration);
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.Action#act(float)
	 */
	@Override
	public synchronized boolean act(final float delta) {
		final long frameId = Gdx.graphics.getFrameId();
		// A second act call in the same frame returns the completion state without advancing time.
		if (!isComplete() &&
				(!oneUpdatePerFrame || frameId != lastUpdate)) {
			lastUpdate = frameId;
			super.act(delta);
			return isComplete();
		}
		return isComplete();
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.actions.TemporalAction#restart()
	 */
	@Override
	public void restart() {
		super.restart();
		stopped = false;
		addToActor();
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.actions.TemporalAction#reset()
	 */
	@Override
	public void reset() {
		// Calls super.restart() rather than restart(), so a reset never reattaches the action to
		// its target.
		super.restart();
		super.reset();
	}

	protected void addToActor() {
		// Attaches only when not complete, not already running on an actor, and a target exists.
		if (!isComplete() && getActor() == null && getTarget() != null) {
			getTarget().addAction(this);
		}
	}

	/**
	 * The counterpart of {@link #addToActor()}: leaves the values where they are, counts as
	 * complete until the next {@link #restart()}, and detaches from the actor.
	 */
	protected void stop() {
		stopped = true;
		if (getActor() != null) {
			getActor().removeAction(this);
		}
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.actions.TemporalAction#isComplete()
	 */
	@Override
	public boolean isComplete() {
		return stopped || super.isComplete();
	}
}
