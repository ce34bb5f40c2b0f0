package lanvinia.graphics.ui;

import ahf.gdx.collect.Event;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** The view of one timeline event in an {@link ItemFlowGroup}. */
interface ItemView<T> {

	Actor getActor();

	/** Called each time the timeline advances while the event is its first. */
	void update(Event<T> item);
}
