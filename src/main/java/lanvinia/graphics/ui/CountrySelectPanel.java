/*
 * Panel that lists the United Nations entry first and then every country in rank order. A header
 * above the list holds a letters-only search field, a compass slider and a region picker. The
 * dialog checks the choice through hasSelection and getSelectedState. applyTo copies the region
 * rules, compass value and selected country into a scenario.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.stat.Region;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.PercentSlider;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.kotcrab.vis.ui.widget.ListView;
import com.kotcrab.vis.ui.widget.ListViewStyle;
import com.kotcrab.vis.ui.widget.VisTextField;

public final strictfp class CountrySelectPanel extends Table {
	private NationListAdapter countryList;
	private final VisTextField searchField;
	private final SelectBox<Region> regionSelect;
	private final PercentSlider compassWidget;

	public CountrySelectPanel() {
		final Table header = new Table(GameAssets.getSkin());
		header.setBackground("window-glass-header");
		this.searchField = new VisTextField("", "medium");
		this.searchField.setMessageText(TextKey.search.toString());
		// Only letters pass the filter, so typing "a1 b" leaves "ab" in the field.
		this.searchField.setTextFieldFilter((field, c) -> Character.isLetter(c));

		UiUtil.onChange(this.searchField, s -> {
			// Each edit filters the list again using the field's whole text.
			this.countryList.filterByName(this.searchField.getText());
		});

		header.add(this.searchField).grow().padRight(UiUtil.dp(16));

		this.compassWidget = new PercentSlider(GameAssets.getSkin(), "compass", "medium-big", 0.33f, 1, 0.5f);

		header.add(this.compassWidget).minWidth(UiUtil.dp(300)).grow();

		this.regionSelect = new SelectBox<>(GameAssets.getSkin(), "glow-big");
		this.regionSelect.setItems(Region.values());

		header.add(this.regionSelect).growY().padRight(UiUtil.dp(16));
		this.add(header).growX();
		this.row();

		final int nCountries = GameAssets.countCountries();

		// One slot more than the country count, for the United Nations entry at the head.
		final Array<Country> array = new Array<>(nCountries + 1);
		array.add(Country.unitedNations);

		for (int rank = 0; rank < nCountries; rank++) {
			// List order is rank order; each rank is turned into a country through the map view.
			array.add(GameApp.mapView.countryById(GameAssets.getRankByte(rank)));
		}

		this.countryList = new NationListAdapter(new Array<>(array));
		final ListView listView = new ListView<>(this.countryList,
				new ScrollListViewStyle(GameAssets.getSkin().get("glow", ScrollPaneStyle.class)));
		// Horizontal scrolling is off, and the vertical scroll bar is forced on.
		listView.getScrollPane().setScrollingDisabled(true, false);
		listView.getScrollPane().setForceScroll(false, true);

		this.add(listView.getMainTable()).grow();

		// Preselect the first entry
		this.countryList.getSelectionManager().select(this.countryList.get(0));
	}

	public final void applyTo(final SavedScenario scenario) {
		// Requires a selection, because first() on an empty selection throws; the dialog checks
		// hasSelection before calling this.
		scenario.setRules(this.regionSelect.getSelected().toRules(this.compassWidget.getValue()));
		scenario.setRegion(this.countryList.getSelectionManager().getSelection().first().getIndex());
		this.countryList.applyViews();
	}

	public final void reset() {
		this.countryList.refreshViews();
	}

	public final boolean hasSelection() {
		return this.countryList.getSelection().notEmpty();
	}

	public final Country getSelectedState() {
		if (this.countryList.getSelection().isEmpty()) {
			// An empty selection falls back to the United Nations entry.
			return Country.unitedNations;
		} else {
			return this.countryList.getSelection().first();
		}
	}
}
