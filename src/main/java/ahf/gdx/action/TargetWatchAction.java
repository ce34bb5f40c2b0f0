/*
 * Completes when the watched action has no actor, or has an actor other than the first one seen.
 * ParallelActorsAction wraps each action it adds to an actor in one of these, so the parallel ends
 * once every such action has left its actor.
 */
package ahf.gdx.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Completes once the watched action has no actor or its actor changes.
 *
 */
public strictfp class TargetWatchAction extends Action {

	private Action action;

	private Actor lastActor;

	public TargetWatchAction() {
		super();
	}

	public TargetWatchAction(final Action action) {
		super();
		this.action = action;
	}

	public final void setAction(final Action action) {
		this.action = action;
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.Action#act(float)
	 */
	@Override
	public boolean act(final float delta) {
		final Actor target = action.getActor();
		if (target == null) {
			return true;
		}
		if (lastActor == null) {
			lastActor = target;
		} else if (lastActor != target) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.Action#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		// Clearing lastActor lets the next watched action record its own first actor.
		action = null;
		lastActor = null;
	}
}
