package ahf.lanvinia.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.ai.behaviour.Squad;
import ahf.lanvinia.ai.behaviour.Stance;
import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.conquest.ConquestTracker;
import ahf.lanvinia.country.Country;
import app.lanvinia.GameApp;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * AI turns on the bundled scenario, entered headless as a guest: a country with a foreign unit on
 * its land claims units for defence. A turn is FrameLoop.updateAi after the turn counter moved on.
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
		GameApp.audioBank.setRelation(defender.getIndex(), invader.getIndex(), 0f);
		spawn(defender, 40);
		SteerableUnit intruder = spawn(invader, 10);
		defender.getReligion().getTrackers().put(intruder, new ConquestTracker(intruder, defender));
		assertTrue(turnsUntilClaimed(defender, Stance.DEFENSE, 300));
	}

	/** Two neighbouring AI countries that are not allies. */
	private static Country[] neighbours() {
		for (Country a : GameApp.assets.getCountries())
			for (Country b : GameApp.assets.getCountries())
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
		return GameApp.gameData.spawnAt(new Army(stack), owner.getCenter());
	}

	/** Runs AI turns until a unit of the country is claimed by a squad of this stance. */
	private static boolean turnsUntilClaimed(Country country, Stance stance, int turns) {
		for (int i = 0; i < turns; i++) {
			GameApp.eventBus.getBlackBox().saveStream(new ByteArrayOutputStream(), false);
			GameApp.stats.updateTargets();
			for (Country c : GameApp.assets.getCountries())
				c.getGeography().scheduleUpdate();
			GameApp.workerPool.awaitIdle();
			for (Country c : GameApp.assets.getCountries())
				if (isAi(c))
					c.getGeography().step();
			for (ObjectMap.Entry<SteerableUnit, Squad<?>> e : country.getGeography().getBlackboard().claims)
				if (e.key.getTerrain() == country && e.value.getStance() == stance)
					return true;
		}
		return false;
	}
}
