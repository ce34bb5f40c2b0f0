package app.gdx.ui;

import ahf.gdx.collect.OrderedSet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter;

import java.util.Comparator;

/**
 * List adapter over one of the project's ordered sets, the way VisUI's ArrayAdapter is over an
 * Array. Changes made through the adapter update the list view.
 */
public abstract strictfp class ArraySetAdapter<ItemT, ViewT extends Actor> extends AbstractListAdapter<ItemT, ViewT> {

	private final OrderedSet<ItemT> items;

	public ArraySetAdapter(OrderedSet<ItemT> items) {
		this.items= items;
	}

	@Override
	public Iterable<ItemT> iterable() {
		return items;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public int indexOf(ItemT item) {
		return items.indexOf(item);
	}

	@Override
	public ItemT get(int index) {
		return items.get(index);
	}

	@Override
	public void add(ItemT item) {
		if (items.add(item)) itemAdded(item);
	}

	public boolean remove(ItemT item) {
		boolean removed= items.remove(item);
		if (removed) itemRemoved(item);
		return removed;
	}

	public ItemT remove(int index) {
		ItemT item= items.remove(index);
		itemRemoved(item);
		return item;
	}

	public void clear() {
		items.clear();
		itemsChanged();
	}

	@Override
	protected void sort(Comparator<ItemT> comparator) {
		items.sort(comparator);
	}
}
