/*
 * Loads the bundled region-0 scenario as host, enters it paused, and in one test drives the
 * player's economy through the research tool and a nuclear area effect. It picks the last military
 * research node and the last nuclear effect for the player's culture. It then sets research and
 * money by hand to test three cases: no research, enough for a level, and a strike after the
 * purchase. Each check compares stat, progress, research, money or populations with values read
 * before the call.
 */
package ahf.lanvinia.tech;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.math.op.BasicOperator;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryEconomy;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.ArmyMoveType;
import app.lanvinia.GameApp;
import lanvinia.dispatch.Dispatcher;

import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Research bought through the research tool (TechRow's Develop) raises its stat and opens a policy that hits only its radius. */
class ResearchPolicyTest {

	@BeforeAll
	static void enterGame() throws InterruptedException {
		SavedScenario scenario = HeadlessGame.load((byte) 0, GameMode.HOST);
		// Entered paused, so the values the test sets by hand are the ones its checks read.
		HeadlessGame.enterPaused(scenario, GameMode.HOST);
	}

	@Test
	void researchBuysLevelsThatOpenANuclearStrikeOnItsRadiusOnly() {
		Country player = Country.player;
		CountryEconomy economy = player.getEconomy();
		Research training = null;
		for (Research r : player.getTechTree().getNodes())
			if (r.getTech().getBranch() == Branch.MILITARY) training = r;
		AreaOfEffect strike = null;
		for (AreaOfEffect a : AreaOfEffect.forCategory(player.getCulture()))
			if (a.getEffect() == ArmyMoveType.NUCLEAR) strike = a;
		Attribute stat = training.getEffects()[0].getBonus().getStat();
		// Read before any purchase, so a rise can be checked after the first level.
		float factor = stat.valueFor(player);

		// Without research points a level is refused.
		economy.applyToResearch(0, BasicOperator.SET);
		// Research is 0 here, so this request must leave progress at 0.
		Dispatcher.researchTool.apply(training, 0.5f);
		assertEquals(0, training.getProgress());

		Country target = null, far = null;
		for (Country c : GameApp.mapView.getCountries())
			if (c != player && c.isActive()) target = c;
		for (Country c : GameApp.mapView.getCountries())
			if (c != target && (far == null || c.getCenter().dst(target.getCenter()) > far.getCenter().dst(target.getCenter()))) far = c;
		Vector2 at = target.getCenter();
		// Research is set to twice the level-1 cost, and money to twice the strike's upkeep at
		// strength 1.
		economy.applyToResearch(training.costTo(1) * 2, BasicOperator.SET);
		economy.applyToMoney(strike.upkeepFor(1) * 2, BasicOperator.SET);
		// The strike needs research spent in its branch first.
		assertFalse(strike.apply(player, at, 0.25f));

		double research = economy.getResearch();
		// Read before buying, so research afterwards must equal the earlier research minus this
		// cost, within 1e-3.
		float cost = training.costTo(1);
		Dispatcher.researchTool.apply(training, 1);
		assertEquals(1, training.getProgress());
		assertEquals(research - cost, economy.getResearch(), 1e-3);
		assertTrue(stat.valueFor(player) > factor);

		research = economy.getResearch();
		double money = economy.getMoney(), population = target.getEconomy().getPopulation(),
				farPopulation = far.getEconomy().getPopulation();
		// At strength 0.25 the strike must lower target's population and leave far's exactly
		// unchanged. It must also charge upkeepFor(0.25) in money and costFor(player, 0.25) in
		// research.
		assertTrue(strike.apply(player, at, 0.25f));
		assertTrue(target.getEconomy().getPopulation() < population);
		assertEquals(farPopulation, far.getEconomy().getPopulation(), 0);
		assertEquals(money - strike.upkeepFor(0.25f), economy.getMoney(), 1e-3);
		assertEquals(research - strike.costFor(player, 0.25f), economy.getResearch(), 1e-3);
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
