package lanvinia.graphics.ui;

import ahf.gdx.collect.Event;
import ahf.gdx.collect.Timeline;
import ahf.gdx.collect.TimelineListener;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.Array;

/**
 * A wrapping row with one view per event of a timeline, in timeline order. Views are added and
 * removed as the timeline adds and removes events.
 */
abstract strictfp class ItemFlowGroup<T> extends HorizontalGroup {

	private final Array<T> values= new Array<>();
	private final Array<ItemView<T>> items= new Array<>();

	ItemFlowGroup(Timeline<T> timeline) {
		wrap();
		// Events already queued get views without the hooks, which subclasses may not be ready for
		// while this constructor runs.
		for (Event<T> event : timeline)
			addItem(event.getValue());
		timeline.addListener(new TimelineListener<T>() {
			@Override
			public void onAdded(T value) {
				onItemAdded(value);
			}

			@Override
			public void onUpdate(Event<T> event) {
				int index= values.indexOf(event.getValue(), true);
				if (index >= 0) items.get(index).update(event);
			}

			@Override
			public void onRemoved(T value) {
				onItemRemoved(value);
			}
		});
	}

	protected abstract ItemView<T> createItem(T value);

	/** Creates the value's view and adds it at the end. */
	protected void onItemAdded(T value) {
		addItem(value);
	}

	private void addItem(T value) {
		ItemView<T> item= createItem(value);
		values.add(value);
		items.add(item);
		addActor(item.getActor());
	}

	/** Removes the value's view. */
	protected void onItemRemoved(T value) {
		int index= values.indexOf(value, true);
		if (index < 0) return;
		values.removeIndex(index);
		items.removeIndex(index).getActor().remove();
	}

	public Array<ItemView<T>> getItems() {
		return items;
	}

	/** Space between the views, along the row and between wrapped rows. */
	public void setSpacing(float spacing) {
		space(spacing);
		wrapSpace(spacing);
	}
}
