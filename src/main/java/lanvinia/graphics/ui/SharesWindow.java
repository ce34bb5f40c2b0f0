/*
 * Window that lists every province of the match by descending value, beside a ShareExchangeTable
 * for the selected province. Construction only registers the build, which runs after loading. The
 * build creates the list, selects the first row, fills the detail table, then hooks selection
 * changes and share-change events. When a share changes, the rows and detail panes of both sides
 * are updated in place, and the detail table rechecks availability.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.kotcrab.vis.ui.util.adapter.ListSelectionAdapter;
import com.kotcrab.vis.ui.widget.ListView;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Province;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.lanvinia.graphics.ui.tutorial.KeyHints;
import ahf.lanvinia.graphics.ui.tutorial.TutorialStage;
import ahf.gdx.collect.MutableEntry;
import ahf.gdx.sorting.IndexedFloats;

public final class SharesWindow extends Window {

	private SharesAdapter adapter;
	private ShareExchangeTable detail;

	public SharesWindow() {
		super(TextKey.shares, GameAssets.getSkin(), "no-content");
		KeyHints.attach(SharesWindow.this, TutorialStage.SHARES, TutorialStage.SHARES.getTitle(), TutorialStage.RESTRICTIONS.getTitle());

		closeOnEscape();
		// The market and the player's country are known once the game is entered; the toolbar
		// builds this window before that.
		GameApp.runWhenLoaded(this::build);
	}

	private void build() {
		final Array<Province> companies = new Array<>();
		for (final Province company : GameApp.gameInfo.getMatchState().getProvinces()) companies.add(company);
		// Highest value first, so the initial selection below is the leading province.
		companies.sort(IndexedFloats.descendingByFloat(Province::getValue));

		adapter = new SharesAdapter(SharesWindow.this, companies);
		final ListView<Province> list = new ListView<>(adapter);
		list.getScrollPane().setStyle(new ScrollPane.ScrollPaneStyle());
		list.getScrollPane().setScrollingDisabled(true, false);
		add(list.getMainTable()).grow();

		// Needs at least one province; this runs before the listener is set, so the detail table
		// is given the company directly below.
		adapter.getSelectionManager().select(adapter.get(0));

		// detail
		detail = new ShareExchangeTable(this);
		detail.setCompany(adapter.getSelection().first());
		detail.refreshAvailability();
		detail.pack();

		add(detail).grow();
		detail.pack();

		getScrollPane().setScrollingDisabled(true, true);
		pack();

		adapter.getSelectionManager().setListener(new ListSelectionAdapter<>() {
			@Override
			public void selected(final Province province, final ShareRowButton row) {
				detail.setCompany(province);
			}
		});

		Dispatcher.shares.changes.subscribeDirect(this::onShareChanged, GameStage.getInstance());
		OtherShortcut.KEY_ACCEPT.bindTo(this, this::close);
	}

	/**
	 * The entry's key is the country whose shares are bought and its value is the buyer; the
	 * bought row's owned-share bar and the buyer's lost-share bar are refreshed. A detail pane
	 * changes only when one side is selected: the shares pane gets the neighbor value stored for
	 * the buyer, and the shareholders pane gets the border value stored for the bought side.
	 */
	private void onShareChanged(MutableEntry<Country, Country> key, float newValue) {
		Province beingBought = GameApp.gameInfo.getMatchState().getRelation(key.getKey());
		Province boughtWith = GameApp.gameInfo.getMatchState().getRelation(key.getValue());
		ShareRowButton tableOfBeingBought = adapter.getView(beingBought);
		ShareRowButton tableOfBoughtWith = adapter.getView(boughtWith);
		tableOfBeingBought.defenseBar.setValue(beingBought.getOwnedShare());
		tableOfBoughtWith.strengthBar.setValue(boughtWith.getLostShare());

		if (detail.selected == beingBought) {
			detail.sharesPane.update(boughtWith, beingBought.getNeighbors().getFloat(boughtWith), beingBought.getOwnedShare());
		}
		if (detail.selected == boughtWith) {
			detail.shareholdersPane.update(beingBought, boughtWith.getBorders().getFloat(beingBought), boughtWith.getLostShare());
		}

		detail.refreshAvailability();
	}

	/**
	 * Caps the window at 80% of the stage size, e.g. a 1280 px wide stage allows at most 1024 px.
	 */
	@Override
	public float getMaxWidth() {
		return 0.8f * GameStage.getInstance().getWidth();
	}

	@Override
	public float getMaxHeight() {
		return 0.8f * GameStage.getInstance().getHeight();
	}
}
