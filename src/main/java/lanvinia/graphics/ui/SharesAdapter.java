/*
 * Single-selection adapter that turns each province of the given array into a ShareRowButton and
 * shows selection by calling the row's select and deselect.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.utils.Array;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter.SelectionMode;
import com.kotcrab.vis.ui.util.adapter.ArrayAdapter;

import ahf.lanvinia.app.Province;

final class SharesAdapter extends ArrayAdapter<Province, ShareRowButton> {
	public SharesAdapter(SharesWindow casusbelliTable, Array<Province> array) {
		super(array);
		setSelectionMode(SelectionMode.SINGLE);
	}

	@Override
	protected void deselectView(ShareRowButton view) {
		view.deselect();
	}

	@Override
	protected void selectView(ShareRowButton view) {
		view.select();
	}

	@Override
	protected ShareRowButton createView(Province item) {
		return new ShareRowButton(item);
	}
}
