/*
 * Adapts saved-game records to GameEntryButton rows for a list view with single selection, and
 * mirrors selection changes onto the buttons through select and deselect. Constructing it also
 * sorts the shared scenario collection in natural order.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Record;
import com.badlogic.gdx.utils.Array;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter;
import com.kotcrab.vis.ui.util.adapter.ArrayAdapter;

final class GameListAdapter extends ArrayAdapter<Record, GameEntryButton> {

	public GameListAdapter (Array<Record> array) {
		super(array);
		setSelectionMode(AbstractListAdapter.SelectionMode.SINGLE);

		GameAssets.getScenarios().sortNatural();
	}

	@Override
	protected void deselectView (GameEntryButton view) {
		view.deselect();
	}

	@Override
	protected void selectView (GameEntryButton view) {
		view.select();
	}

	@Override
	protected GameEntryButton createView (Record item) {
		return new GameEntryButton(item);
	}

}
