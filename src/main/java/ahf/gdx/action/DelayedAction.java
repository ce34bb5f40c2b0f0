package ahf.gdx.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Action that runs the wrapped action after skipping a number of act calls.
 *
 */
public final strictfp class DelayedAction extends Action {

	private int delay;

	private final Action action;

	public DelayedAction(final int delay, final Action runnable) {
		super();
		this.delay = delay;
		this.action = runnable;
	}

	public DelayedAction(final int delay, final Runnable runnable) {
		this(delay, Actions.run(runnable));
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.Action#act(float)
	 */
	@Override
	public final boolean act(final float delta) {
		// Each act call while delay is positive only counts down. With delay 2 the wrapped action
		// first runs on the third call, and its result is returned from then on.
		if (delay > 0) {
			delay -= 1;
			return false;
		} else {
			return action.act(delta);
		}
	}
}
