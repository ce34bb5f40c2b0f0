/*
 * Drives army orders on the bundled scenario, with the test thread calling unitWorld.update() to
 * move the world forward. enterGame loads the game once for the class and fills two static fields
 * that every test shares: the player's country and a controllable unit type that is not an
 * aircraft. spawn builds an army of that type from a battalion count and updates the world once.
 * Units, money and queued orders left by one test stay in the world for the tests after it, since
 * nothing resets them between tests.
 */
package ahf.lanvinia.army;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.action.Cost;
import ahf.gdx.core.Flag;
import ahf.gdx.math.op.BasicOperator;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.ai.task.LocationTask;
import ahf.lanvinia.ai.task.RetreatTask;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.tech.Branch;
import ahf.lanvinia.tech.Research;
import app.lanvinia.GameApp;

import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Orders on the bundled scenario, entered as a guest: the loop steps one frame and waits, so the
 * test thread drives unitWorld.update() itself.
 */
class ArmyOrdersTest {
	private static Country country;
	private static UnitType type;

	@BeforeAll
	static void enterGame() throws InterruptedException {
		HeadlessGame.enterAsGuest((byte) 0);
		country = Country.player;
		// The loop keeps the last non-aircraft type in iteration order; if every controllable type
		// is an aircraft, type stays null.
		for (UnitType t : ArmyRole.CONTROLLABLE.units())
			if (!t.getAttributes().isFlagSet(UnitCategory.AIRCRAFT)) type = t;
	}

	/**
	 * One battalion is type.getUnitsPerThousand() units, so spawn(4, …) adds four times that many;
	 * the update right after spawnAt runs before the caller reads counts or positions.
	 */
	private static SteerableUnit spawn(int battalions, Vector2 at) {
		UnitStack stack = new UnitStack(country);
		stack.add(type, battalions * type.getUnitsPerThousand());
		SteerableUnit unit = GameApp.unitWorld.spawnAt(new Army(stack), at);
		GameApp.unitWorld.update();
		return unit;
	}

	@Test
	void recruitingIsRefusedWithoutMoneyOrPastTheCapAndDeliversAtTheCentre() {
		RecruitManager recruitment = country.getRecruitment();
		Cost order = new Cost(type, type.getUnitsPerThousand());
		// Money is set to zero first, so the first order must be refused for liquidity and must
		// leave the queue empty.
		country.getEconomy().applyToMoney(0, BasicOperator.SET);
		Flag refused = recruitment.recruit(order);
		assertFalse(refused.isFlag());
		assertEquals(TextKey.not_enough_liquidity.toString(), refused.asString());
		assertEquals(0, recruitment.getQueue().size());

		// The balance covers exactly 40 orders, so after one accepted order it must hold 39 times
		// the cost, give or take a thousandth of one order's cost.
		country.getEconomy().applyToMoney(order.costFor(country) * 40, BasicOperator.SET);
		int ledger = country.getUnitRegistry().getStack().countOf(type);
		assertTrue(recruitment.recruit(order).isFlag());
		assertEquals(order.costFor(country) * 39, country.getEconomy().getMoney(), order.costFor(country) * 1e-3);
		// The queue is advanced by one, ceilCostFor + 1 times, and the following update must hand
		// the order over as new units in the ledger.
		for (int i = 0; i <= order.ceilCostFor(country); i++) recruitment.getQueue().advance(1);
		GameApp.unitWorld.update();
		assertEquals(ledger + order.getAmount(), country.getUnitRegistry().getStack().countOf(type));
		boolean atCentre = false;
		// The order counts as delivered at the centre if some unit lies within distance 1 of it
		// (dst2 < 1) and holds at least the ordered amount of the type.
		for (SteerableUnit u : country.getUnitRegistry().getUnits())
			atCentre |= u.getPositionVector().dst2(country.getCenter()) < 1 && u.getBody().countOf(type) >= order.getAmount();
		assertTrue(atCentre);

		// Orders are placed until controllable units plus queued orders reach 32; the next order
		// must then be refused with too_many_squads.
		while (country.getUnitRegistry().getControllableCount() + recruitment.getQueue().size() < 32)
			assertTrue(recruitment.recruit(order).isFlag());
		refused = recruitment.recruit(order);
		assertEquals(TextKey.too_many_squads.toString(), refused.asString());
	}

	@Test
	void aircraftWaitForUnitResearch() {
		UnitType aircraft = null;
		for (UnitType t : ArmyRole.CONTROLLABLE.units())
			if (t.getAttributes().isFlagSet(UnitCategory.AIRCRAFT)) aircraft = t;
		// Before any research the aircraft type is reported unavailable; if no controllable type
		// is an aircraft, aircraft stays null.
		assertEquals(TextKey.unit_not_available.toString(), country.getRecruitment().checkResearch(aircraft).asString());
		for (Research r : country.getTechTree().getNodes()) {
			if (r.getTech().getBranch() != Branch.MILITARY) continue;
			country.getEconomy().applyToResearch(r.costTo(1), BasicOperator.SET);
			assertTrue(r.advanceTo(0.25f).isFlag());
		}
		assertTrue(country.getRecruitment().checkResearch(aircraft).isFlag());
	}

	@Test
	void splittingAndMergingKeepTheCounts() {
		SteerableUnit whole = spawn(4, country.getCenter());
		int ledger = country.getUnitRegistry().getStack().countOf(type);
		// One fraction per controllable slot, 0.5 only at the type's slot: from 4 battalions,
		// moveTo puts 2 in a new unit and leaves 2; copyFrom brings them back and empties part,
		// and the country's ledger count must equal the one taken before the split.
		float[] half = new float[ArmyRole.CONTROLLABLE.size()];
		half[ArmyRole.CONTROLLABLE.indexOf(type)] = 0.5f;
		SteerableUnit part = whole.moveTo(half);
		assertNotSame(whole, part);
		assertEquals(2 * type.getUnitsPerThousand(), part.getBody().countOf(type));
		assertEquals(2 * type.getUnitsPerThousand(), whole.getBody().countOf(type));
		whole.copyFrom(part);
		assertEquals(4 * type.getUnitsPerThousand(), whole.getBody().countOf(type));
		assertTrue(part.getBody().isEmpty());
		assertEquals(ledger, country.getUnitRegistry().getStack().countOf(type));
	}

	@Test
	void mergingAMilitiaIntoATroopLeavesNoMilitiaInTheLedger() {
		// The ledger count is read before the 1000 militia are spawned, so after the merge into a
		// troop the militia must be gone from the ledger again.
		UnitType militia = ArmyRole.MILITIA.unitAt(0);
		UnitStack stack = new UnitStack(ArmyRole.MILITIA, country);
		stack.add(militia, 1000);
		int ledger = country.getUnitRegistry().getStack().countOf(militia);
		SteerableUnit raised = GameApp.unitWorld.spawnAt(new Army(stack), country.getCenter());
		spawn(4, country.getCenter()).copyFrom(raised);
		assertEquals(ledger, country.getUnitRegistry().getStack().countOf(militia));
	}

	@Test
	void aGoToOrderBringsTheUnitToItsGoalOverTicks() {
		SteerableUnit unit = spawn(1, country.getCenter());
		// The goal is 6 map units east of the centre; each update must shorten the distance unless
		// the unit is already within 1. ticks ends equal to the number of updates run, so ticks >
		// 1 demands at least two; after 100 updates without arriving the loop stops and the final
		// assertion fails.
		Vector2 goal = country.getCenter().cpy().add(6, 0);
		unit.setPendingBehavior(new LocationTask(goal));
		float last = unit.getPositionVector().dst(goal);
		int ticks = 0;
		while (unit.getPositionVector().dst(goal) > 1 && ticks++ < 100) {
			GameApp.unitWorld.update();
			assertTrue(unit.getPositionVector().dst(goal) < last || unit.getPositionVector().dst(goal) <= 1);
			last = unit.getPositionVector().dst(goal);
		}
		assertTrue(ticks > 1 && last <= 1, "ticks " + ticks + ", left " + last);
	}

	@Test
	void aRetreatOrderHeadsForTheCountryCentre() {
		// The unit starts 6 map units east of the centre, so three updates under a retreat must
		// bring it nearer to the centre.
		SteerableUnit unit = spawn(1, country.getCenter().cpy().add(6, 0));
		unit.setPendingBehavior(new RetreatTask());
		float start = unit.getPositionVector().dst(country.getCenter());
		for (int i = 0; i < 3; i++) GameApp.unitWorld.update();
		assertTrue(unit.getPositionVector().dst(country.getCenter()) < start);
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
