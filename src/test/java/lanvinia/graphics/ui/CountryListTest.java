package lanvinia.graphics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.lanvinia.app.Difficulty;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;
import app.lanvinia.GameApp;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Predicate;

import com.kotcrab.vis.ui.widget.ListView;

import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The country chooser's list: the search text and the difficulty filter narrow the shown countries. */
class CountryListTest {
	private static CountryList list;

	@BeforeAll
	static void loadCountries() {
		HeadlessGame.load((byte) 0, GameMode.HOST);
		HeadlessSkin.load();
		Array<Country> countries = new Array<>();
		for (int i = 0; i < GameAssets.countCountries(); i++) {
			countries.add(GameApp.mapView.countryById(GameAssets.getRankByte(i)));
		}
		list = new CountryList(countries);
		// as the chooser shows it: the list view makes the cells
		new ListView<>(list, new ScrollListViewStyle(GameAssets.getSkin().get("glow", ScrollPane.ScrollPaneStyle.class)));
		list.getSelectionManager().select(list.get(0));
	}

	/** Every cell is shown exactly when its name contains the text and the filter accepts it; returns the shown count. */
	private static int assertShown(String text, Predicate<Country> filter) {
		int shown = 0;
		for (Country c : list.iterable()) {
			boolean expected = c.getDisplayName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)) && filter.evaluate(c);
			assertEquals(expected, !list.getView(c).isCollapsed(), c.getDisplayName());
			if (expected) shown++;
		}
		return shown;
	}

	@Test
	void searchAndDifficultyNarrowTheList() {
		Predicate<Country> any = c -> true;
		list.filter("", any);
		assertEquals(list.size(), assertShown("", any));

		String part = list.get(list.size() - 1).getDisplayName().substring(0, 3).toUpperCase(Locale.ROOT);
		list.filter(part, any);
		int byName = assertShown(part, any);
		assertTrue(byName > 0 && byName < list.size());

		list.filter("", Difficulty.LEGEND);
		assertShown("", Difficulty.LEGEND);
		// The first country was selected; if the filter hid it, the selection moved to a shown one.
		assertTrue(list.getSelection().isEmpty() || !list.getView(list.getSelection().first()).isCollapsed());
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
