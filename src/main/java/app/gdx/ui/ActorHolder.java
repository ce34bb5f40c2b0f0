package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

import java.util.function.Supplier;

/**
 * Container that runs an enter action each time it gets a stage, and an exit action before it is
 * removed with {@link #remove()}.
 */
public strictfp class ActorHolder<T extends Actor> extends Container<T> {

	private Supplier<Action> enterAction;
	private Supplier<Action> exitAction;
	/** Set while the exit action runs, so the removal at its end goes through. */
	private boolean exiting;

	public ActorHolder(T actor) {
		super(actor);
	}

	public ActorHolder<T> enterAction(Supplier<Action> enterAction) {
		this.enterAction= enterAction;
		return this;
	}

	public ActorHolder<T> exitAction(Supplier<Action> exitAction) {
		this.exitAction= exitAction;
		return this;
	}

	@Override
	protected void setStage(Stage stage) {
		boolean entering= stage != null && getStage() == null;
		super.setStage(stage);
		if (entering && enterAction != null) addAction(enterAction.get());
	}

	/** With an exit action and a stage, the removal waits for the action to end. */
	@Override
	public boolean remove() {
		if (exitAction == null || getStage() == null || exiting) return super.remove();
		exiting= true;
		addAction(Actions.sequence(exitAction.get(), Actions.run(() -> {
			exiting= false;
			super.remove();
		})));
		return true;
	}
}
