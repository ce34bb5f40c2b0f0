/*
 * Loads scenario 0 for hosting with the extra true flag, then drives a new CountrySelectPanel the
 * way a player would. It presses country 2's card, edits the card's money and GDP sliders, and
 * sets the select box to Region.AREA and the percent slider to 0.8. After applyTo writes the panel
 * into the scenario, it checks four things: the other countries' GDP is unchanged, the scenario
 * holds the chosen index, the rules are an AreaMetric weighted 0.8, and entering the game makes
 * the chosen country the player with the edited money and annual GDP.
 */
package lanvinia.graphics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.stat.AreaMetric;
import ahf.lanvinia.stat.Region;
import app.gdx.ui.LabeledSlider;
import app.gdx.ui.PercentSlider;
import app.lanvinia.GameApp;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.utils.Array;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Custom → Play: the country chooser's edited stats and custom-game rules go into the game, which starts as the chosen country. */
class CustomGameTest {
	private static SavedScenario scenario;

	@BeforeAll
	static void loadGame() {
		scenario = HeadlessGame.load((byte) 0, GameMode.HOST, true);
		HeadlessSkin.loadWithStage();
	}

	/**
	 * This is a depth-first walk that adds every descendant of the given type in child order, so
	 * each actor comes before its own descendants; the slider indexes below depend on this order.
	 */
	private static <T extends Actor> void collect(Group group, Class<T> type, Array<T> into) {
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) into.add(type.cast(actor));
			if (actor instanceof Group) collect((Group) actor, type, into);
		}
	}

	private static <T extends Actor> T first(Group group, Class<T> type) {
		Array<T> found = new Array<>();
		collect(group, type, found);
		// Array.first throws when nothing of the type was found.
		return found.first();
	}

	@Test
	void theEditedCountryAndRulesStartTheGame() {
		CountrySelectPanel panel = new CountrySelectPanel();
		Country chosen = GameApp.mapView.countryById((byte) 2);
		Array<NationActorWrapper> cards = new Array<>();
		collect(panel, NationActorWrapper.class, cards);
		NationActorWrapper card = null;
		// The last card whose nation is the chosen country is kept; if none matches, card stays
		// null and the fire below throws.
		for (NationActorWrapper c : cards) if (c.card.nation == chosen) card = c;
		// a press on the card selects it
		InputEvent press = new InputEvent();
		press.setType(InputEvent.Type.touchDown);
		press.setStage(GameStage.getInstance());
		// The event is fired at the card itself rather than through the stage's input handling, so
		// no position or hit test is involved.
		card.fire(press);

		// the card's sliders: GDP, population, money, research, diplomacy, then the units
		Array<LabeledSlider> sliders = new Array<>();
		collect(card.card, LabeledSlider.class, sliders);
		// In the order listed above, index 2 is money; the final check expects this amount back
		// within 1%.
		sliders.get(2).setValue(4_000_000);
		sliders.get(0).setValue(1_000_000); // yearly GDP, as the other windows show it
		Country[] all = GameApp.mapView.getCountries();
		double[] gdp = new double[all.length];
		// Each country's GDP is recorded after the slider edits, so the check after applyTo covers
		// only what applyTo does to the other cards.
		for (int i = 0; i < all.length; i++) gdp[i] = all[i].getEconomy().getGdp();
		@SuppressWarnings("unchecked")
		SelectBox<Region> rule = first(panel, SelectBox.class);
		rule.setSelected(Region.AREA);
		first(panel, PercentSlider.class).setValue(0.8f);

		// ChooseCountryDialog.submit, short of the camera flight the headless map has no camera for
		panel.applyTo(scenario);
		for (int i = 0; i < all.length; i++)
			if (all[i] != chosen) assertEquals(gdp[i], all[i].getEconomy().getGdp(), gdp[i] * 1e-4); // untouched cards
		assertEquals(chosen.getIndex(), scenario.getRegion());
		assertEquals(AreaMetric.class, scenario.getRules().getClass());
		assertEquals(0.8f, scenario.getRules().getWeight(), 1e-6);
		GameApp.enterGame(scenario, GameMode.HOST);
		assertSame(chosen, Country.player);
		// The 40_000 tolerance is 1% of the 4_000_000 set on the money slider.
		assertEquals(4_000_000, Country.player.getEconomy().getMoney(), 40_000); // the game runs on
		// The 10_000 tolerance is likewise 1% of the 1_000_000 set on the GDP slider.
		assertEquals(1_000_000, Country.player.getEconomy().getAnnualGdp(), 10_000);
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
