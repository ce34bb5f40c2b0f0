/*
 * Wraps a scene2d Action so it runs only once the engine's turn counter passes a set number of
 * turns from creation; after builds one around a Runnable.
 */
package ahf.lanvinia.core;

import app.lanvinia.GameApp;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

public final strictfp class DelayedAction extends Action {

	private final int deadline;
	private final Action action;

	private DelayedAction(int time, Action action)
	{
		// With the turn at 10 and time 3, the deadline is 13, so act returns false (not finished)
		// on turns 10 to 12 and delegates from turn 13.
		this.deadline = GameApp.engine.getTurn() + time;
		this.action = action;
	}

	// The wrapped action is only driven once the deadline tick is reached.
	@Override
	public final boolean act(float delta)
	{
		if (GameApp.engine.getTurn() < deadline)
			return false;

		return action.act(delta);
	}

	public static DelayedAction after(int time, Runnable runnable)
	{
		var action = new RunnableAction();
		action.setRunnable(runnable);

		return new DelayedAction(time, action);
	}
}
