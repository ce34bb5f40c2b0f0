package ahf.lanvinia.ai;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.ai.behaviour.Blackboard;
import ahf.lanvinia.ai.behaviour.Squad;
import ahf.lanvinia.ai.behaviour.Stance;
import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.conquest.ConquestTracker;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.Frames;
import ahf.lanvinia.tech.Branch;
import app.lanvinia.GameApp;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * AI turns on the bundled scenario, entered headless as a guest: a country with a foreign unit on
 * its land claims units for defence (a turn is FrameLoop.updateAi after the turn counter moved on);
 * a country at war with a weaker neighbour sends units into it and takes its land, and every computer opponent sets
 * its budget, researches and recruits (whole frames).
 */
class AiTurnsTest {
	@BeforeEach
	void loadGame() throws InterruptedException {
		HeadlessGame.enterAsGuest((byte) 0);
	}

	@AfterEach
	void unload() {
		HeadlessGame.unload();
	}

	@Test
	void aCountryUnderAttackAssignsUnitsToDefence() {
		Country[] pair = neighbours();
		Country defender = pair[0], invader = pair[1];
		GameApp.relations.setRelation(defender.getIndex(), invader.getIndex(), 0f);
		spawn(defender, 40);
		SteerableUnit intruder = spawn(invader, 10);
		defender.getConquestState().getTrackers().put(intruder, new ConquestTracker(intruder, defender));
		assertTrue(turnsUntilClaimed(defender, Stance.DEFENSE, 300));
	}

	@Test
	void aCountryAtWarSendsUnitsAgainstAWeakerNeighbour() {
		Country attacker = null, weaker = null;
		for (Country c : GameApp.mapView.getCountries())
			if (isAi(c) && c.getIdeology().allowsAttack() && (attacker == null || strength(c) > strength(attacker))) attacker = c;
		for (Country c : GameApp.mapView.getCountries())
			if (c != attacker && c.isActive() && c.getCenter().dst(attacker.getCenter()) <= 64 && (weaker == null || strength(c) < strength(weaker))) weaker = c;
		for (Country c : GameApp.mapView.getCountries())
			if (c != attacker) GameApp.relations.setRelation(attacker.getIndex(), c.getIndex(), c == weaker ? 0f : 50f);
		spawn(attacker, 1000);
		// no random start delay (up to 1000 turns) before its first attack
		attacker.getAi().getBlackboard().retryDelay = 0;
		int land = tiles(attacker), weakerLand = tiles(weaker);
		for (int i = 0; i < 1000 && tiles(weaker) == weakerLand; i++) Frames.step();
		assertTrue(tiles(weaker) < weakerLand && tiles(attacker) > land);
	}

	@Test
	void aCountryAtPeaceThatArmsAttacksAHostileWeakerNeighbourByItself() {
		Country attacker = null, weaker = Country.player;
		for (Country c : GameApp.mapView.getCountries())
			if (isAi(c) && c.getIdeology().allowsAttack() && (attacker == null || strength(c) > strength(attacker))) attacker = c;
		GameApp.relations.setRelation(attacker.getIndex(), weaker.getIndex(), 0f);
		Blackboard board = attacker.getAi().getBlackboard();
		// more than 100 AI turns with its army's upkeep under the peace line (3% of its production)
		for (int i = 0; i <= 100; i++) board.reset();
		assertTrue(board.peaceCondition.getAsBoolean());
		// its army grows: its upkeep now weighs on its economy
		spawn(attacker, 1000);
		board.retryDelay = 0;
		boolean attacking = false;
		for (int i = 0; i < 1000 && !attacking; i++) {
			Frames.step();
			for (Squad<?> squad : board.claims.values())
				attacking |= squad.getStance() == Stance.ATTACK && squad.getTarget() == weaker;
		}
		assertTrue(attacking);
	}

	@Test
	void computerOpponentsSetTheirBudgetResearchAndRecruit() {
		Country[] all = GameApp.mapView.getCountries();
		double[] army = new double[all.length];
		for (Country c : all) {
			// the loop's first frame may already have set a budget: start from a rate that no budget sets
			c.getEconomy().setGrowthRate(0);
			army[c.getIndex()] = c.getUnitRegistry().getStack().totalStrength();
		}
		for (int i = 0; i < 300; i++) Frames.step();
		for (Country c : all)
			if (isAi(c)) {
				assertNotEquals(0, c.getEconomy().getGrowthRate(), 1e-6, c.getName());
				assertTrue(c.getTechTree().getSpent(Branch.MILITARY) > 0, c.getName());
				assertTrue(c.getUnitRegistry().getStack().totalStrength() > army[c.getIndex()], c.getName());
			}
	}

	private static float strength(Country c) {
		return c.getMetrics().stability.getValue();
	}

	private static int tiles(Country c) {
		return c.getLayers().getSelected().size;
	}

	/** Two neighbouring AI countries that are not allies. */
	private static Country[] neighbours() {
		for (Country a : GameApp.mapView.getCountries())
			for (Country b : GameApp.mapView.getCountries())
				if (a != b && isAi(a) && isAi(b) && !a.isAllied(b) && a.getCenter().dst(b.getCenter()) <= 64)
					return new Country[] { a, b };
		throw new AssertionError("no two neighbouring AI countries in the scenario");
	}

	private static boolean isAi(Country c) {
		return c.isActive() && !c.isPlayerOrControlled() && !c.isUnitedNations();
	}

	private static SteerableUnit spawn(Country owner, int count) {
		UnitStack stack = new UnitStack(ArmyRole.CONTROLLABLE, owner);
		stack.addUnits(ArmyRole.CONTROLLABLE, count * ArmyRole.CONTROLLABLE.size());
		return GameApp.unitWorld.spawnAt(new Army(stack), owner.getCenter());
	}

	/** Runs AI turns until a unit of the country is claimed by a squad of this stance. */
	private static boolean turnsUntilClaimed(Country country, Stance stance, int turns) {
		for (int i = 0; i < turns; i++) {
			GameApp.engine.getBlackBox().saveStream(new ByteArrayOutputStream(), false);
			GameApp.warPlanner.updateTargets();
			for (Country c : GameApp.mapView.getCountries())
				c.getAi().scheduleUpdate();
			GameApp.workerPool.awaitIdle();
			for (Country c : GameApp.mapView.getCountries())
				if (isAi(c))
					c.getAi().step();
			for (ObjectMap.Entry<SteerableUnit, Squad<?>> e : country.getAi().getBlackboard().claims)
				if (e.key.getCountry() == country && e.value.getStance() == stance)
					return true;
		}
		return false;
	}
}
