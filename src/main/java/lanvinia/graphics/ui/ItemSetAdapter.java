/*
 * Single-selection list adapter over the shared scenario collection; it renders each scenario as
 * an ItemButton and deletes the scenario itself whenever its entry is removed.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter.SelectionMode;
import app.gdx.ui.ArraySetAdapter;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;

final class ItemSetAdapter extends ArraySetAdapter<SavedScenario, Actor> {

	public ItemSetAdapter() {
		super(GameAssets.getScenarios());
		setSelectionMode(SelectionMode.SINGLE);
		// Sorts the same array the adapter was just given, so the views follow natural order.
		GameAssets.getScenarios().sortNatural();
	}

	public boolean removeItem(SavedScenario item) {
		return super.remove(item);
	}

	@Override
	public void clear() {
		// Walks from the last index down so each removal leaves the indices still to visit
		// unchanged; every removal passes through itemRemoved, so clearing deletes all saved
		// scenarios.
		for (int i = size() - 1; i >= 0; i--) {
			remove(i);
		}
	}

	@Override
	protected void deselectView(Actor view) {
		ItemButton block = (ItemButton) view;
		block.deselect();

	}

	@Override
	protected void selectView(Actor view) {
		ItemButton block = (ItemButton) view;
		block.select();
	}

	@Override
	protected void itemRemoved(SavedScenario item) {
		super.itemRemoved(item);
		item.delete();
	}

	@Override
	protected Actor createView(SavedScenario item) {
		return new ItemButton(item);
	}
}
