package ahf.gdx.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Array;

import java.util.function.Supplier;

/**
 * A {@link ParallelAction} that adds a freshly supplied action to each
 * of its actors and waits on all of them.
 *
 */
public final strictfp class ParallelActorsAction extends ParallelAction {

	private final Array<Actor> actors;

	{
		actors = new Array<Actor>();
	}

	public ParallelActorsAction() {
		super();
	}

	public ParallelActorsAction(final Actor... actors) {
		super();
		this.actors.addAll(actors);
	}

	public final ParallelActorsAction applyToActors(final Supplier<Action> s) {
		// reset() clears state left by an earlier call before actions are added again, the target
		// too, so it is read first.
		final Actor target = this.target;
		reset();
		for (int i = 0, size = actors.size; i < size; i++) {
			final Actor model = actors.get(i);
			// The supplier must return a new action on each call, because an action runs on only
			// one actor at a time.
			final Action action = s.get();
			model.addAction(action);
			// A ParallelAction completes only after all its children do, so this waits on every
			// per-actor action.
			addAction(new TargetWatchAction(action));
		}
		if (target != null) {
			target.addAction(this);
		}
		return this;
	}
}
