/*
 * Runs diplomacy, sight, combat and conquest on one headless game that the whole class shares.
 * enterGame picks three countries once, and each test changes their relations, money, units and
 * tiles in place, so a later test starts from the world the earlier ones left behind. Relations
 * are set as plain numbers: the tests use 80 where shared sight or an alliance is wanted, 50 where
 * there is neither, and 10 or 0 where the pair should be hostile. tick() saves the black box into
 * a buffer that is then discarded, and then updates the units.
 */
package ahf.lanvinia.conquest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.gdx.math.op.BasicOperator;
import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.diplomacy.ActionKind;
import ahf.lanvinia.diplomacy.DiplomaticAction;
import ahf.lanvinia.map.WorldMap;
import ahf.lanvinia.map.MapView;
import app.lanvinia.GameApp;
import app.lanvinia.Relations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntSet;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Diplomacy, sight, battles and conquest in a game loaded headless from the bundled data. The
 * engine stops after its first frame; the tests then step the world themselves: one tick is a new
 * turn and one update of the units. They run in order: sight before the wars that move units and
 * borders.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WarTest {
	/** a and b lie far apart; c is another country, the smallest, for the defeat. */
	private static Country a, b, c;

	/**
	 * a has the most tiles; b is the country whose centre is farthest from a's (dst2 avoids square
	 * roots); c has the fewest tiles among countries that are neither a, nor b, nor the player.
	 * The comparisons are strict, so ties keep the earlier country.
	 */
	@BeforeAll
	static void enterGame() throws InterruptedException {
		HeadlessGame.enterAsGuest((byte) 0);
		for (Country country : GameApp.mapView.getCountryIterable()) {
			if (a == null || tiles(country) > tiles(a)) a = country;
		}
		for (Country country : GameApp.mapView.getCountryIterable()) {
			if (country != a && (b == null || country.getCenter().dst2(a.getCenter()) > b.getCenter().dst2(a.getCenter()))) b = country;
		}
		for (Country country : GameApp.mapView.getCountryIterable()) {
			if (country != a && country != b && !country.isPlayer() && (c == null || tiles(country) < tiles(c))) c = country;
		}
	}

	private static int tiles(Country country) {
		return country.getLayers().getSelected().size;
	}

	private static void setRelation(Country x, Country y, float value) {
		GameApp.relations.setRelation(x.getIndex(), y.getIndex(), value);
	}

	private static void tick() {
		GameApp.engine.getBlackBox().saveStream(new ByteArrayOutputStream(), false);
		GameApp.unitWorld.update();
	}

	/**
	 * count is a raw number of units of the first controllable type, not battalions.
	 */
	private static SteerableUnit spawn(Country owner, Vector2 at, int count) {
		UnitStack stack = new UnitStack(ArmyRole.CONTROLLABLE, owner);
		stack.add(ArmyRole.CONTROLLABLE.unitAt(0), count);
		return GameApp.unitWorld.spawn(new Army(stack), at.x, at.y);
	}

	@Test
	@Order(3)
	void warMakesThePairHostileAndBreaksTheirPact() {
		// Starting from 80 and a formed alliance, war must make the pair hostile, put a among b's
		// rivals, and end the alliance both in isAllied and in Relations.
		setRelation(a, b, 80);
		Relations.formAlliance(a, b);
		assertTrue(a.isAllied(b) && Relations.hasAlliance(a, b));
		assertTrue(ActionKind.DECLARE_WAR.resolveWithDelta(a, b).isFlag());
		assertTrue(a.isHostile(b) && b.getRivals().contains(a));
		assertFalse(a.isAllied(b) || Relations.hasAlliance(a, b));
	}

	@Test
	@Order(4)
	void peaceNeedsWarAndCostsMoney() {
		// At 50, peace must return the NOT_AT_WAR constant itself (assertSame); at 10 it is
		// accepted. a gets 1e12 so it can pay, and what a loses must equal what b gains within a
		// millionth of the amount.
		setRelation(a, b, 50);
		assertSame(DiplomaticAction.NOT_AT_WAR, ActionKind.PEACE_TREATY.resolve(a, b, 10));
		setRelation(a, b, 10);
		a.getEconomy().applyToMoney(1e12, BasicOperator.SET);
		double payer = a.getEconomy().getMoney(), payee = b.getEconomy().getMoney();
		assertTrue(ActionKind.PEACE_TREATY.resolveWithDelta(a, b).isFlag());
		double paid = payer - a.getEconomy().getMoney();
		assertTrue(paid > 0);
		assertEquals(paid, b.getEconomy().getMoney() - payee, paid * 1e-6);
		assertFalse(a.isHostile(b));
		assertTrue(Relations.isExempt(a, b));
	}

	@Test
	@Order(1)
	void anAllianceSharesSight() {
		// At 50, b sees its own unit after a tick but a does not; raising the relation to 80 and
		// ticking once more must share that sight.
		setRelation(a, b, 50);
		SteerableUnit unit = spawn(b, b.getCenter(), 1000);
		tick();
		assertTrue(b.getSight().contains(unit));
		assertFalse(a.getSight().contains(unit));
		setRelation(a, b, 80);
		tick();
		assertTrue(a.getSight().contains(unit));
	}

	@Test
	@Order(2)
	void aUnitFarFromOwnUnitsAndLandIsNotSeen() {
		// a's own unit at its centre must reveal b's unit 4 map units away, but not b's unit at
		// b's centre, which enterGame chose as farthest from a. Two ticks are run before checking.
		setRelation(a, b, 50);
		spawn(a, a.getCenter(), 1000);
		SteerableUnit near = spawn(b, a.getCenter().cpy().add(4, 0), 1000);
		SteerableUnit far = spawn(b, b.getCenter(), 1000);
		tick();
		tick();
		assertTrue(a.getSight().contains(near));
		assertFalse(a.getSight().contains(far));
	}

	@Test
	@Order(5)
	void hostileUnitsInRangeFightAndLoseStrengthEachRound() {
		// Both armies stand at b's centre at relation 10; each of three ticks must drop both
		// totals below their values after the previous round.
		setRelation(a, b, 10);
		SteerableUnit x = spawn(a, b.getCenter(), 100_000), y = spawn(b, b.getCenter(), 100_000);
		float sx = x.getBody().totalStrength(), sy = y.getBody().totalStrength();
		for (int round = 0; round < 3; round++) {
			tick();
			assertTrue(x.getBody().totalStrength() < sx && y.getBody().totalStrength() < sy, "round " + round);
			sx = x.getBody().totalStrength();
			sy = y.getBody().totalStrength();
		}
	}

	@Test
	@Order(6)
	void aUnitOnHostileLandTakesTilesWithTheirPopulationAndGdp() {
		// b's units are deactivated so nothing of b's is left to fight; a's army at b's centre
		// gets up to 300 ticks, stopping early once b has lost a tile. Tiles, population and
		// economy must then all have moved from b to a.
		setRelation(a, b, 0);
		for (SteerableUnit unit : b.getUnitRegistry().getUnits()) unit.deactivate();
		WorldMap map = GameApp.mapView.getMapData();
		int tilesA = tiles(a), tilesB = tiles(b);
		double popA = map.getPopulation().getValue(a), popB = map.getPopulation().getValue(b);
		double gdpA = map.getEconomy().getValue(a), gdpB = map.getEconomy().getValue(b);
		spawn(a, b.getCenter(), 100_000);
		for (int i = 0; i < 300 && tiles(b) >= tilesB; i++) tick();
		assertTrue(tiles(b) < tilesB && tiles(a) > tilesA);
		assertTrue(map.getPopulation().getValue(b) < popB && map.getPopulation().getValue(a) > popA);
		assertTrue(map.getEconomy().getValue(b) < gdpB && map.getEconomy().getValue(a) > gdpA);
	}

	@Test
	@Order(7)
	void aCountryWithNoTileLeftIsDefeated() {
		// c's tiles are copied into an IntArray first, because conquering a tile changes c's
		// selected set. c must stay active up to its last tile and be inactive once it has none;
		// unpackX and unpackY split each packed tile value.
		ConquestSnapshot front = GameApp.unitWorld.getConquestManager().getManager().createConquest(a, c);
		IntArray taken = new IntSet.IntSetIterator(c.getLayers().getSelected()).toArray();
		for (int i = 0; i < taken.size; i++) {
			assertTrue(c.isActive());
			front.conquerTile(MapView.unpackX(taken.get(i)), MapView.unpackY(taken.get(i)), null);
		}
		assertEquals(0, tiles(c));
		assertFalse(c.isActive());
	}

	@Test
	@Order(8)
	void conquestStateIsSavedAndLoadedBack() {
		ConquestManager manager = GameApp.unitWorld.getConquestManager().getManager();
		ConquestSnapshot first = manager.createConquest(b, a);
		manager.createConquest(c, a, first);
		// Saving, loading into a new manager and saving again must write byte-identical
		// conquest.data files. b's snapshot against a must then be a different object that is
		// equal to first, showing that load put a new snapshot in place.
		FileHandle saved = Gdx.files.external(".lanvinia-test/conquest-1"), again = Gdx.files.external(".lanvinia-test/conquest-2");
		saved.mkdirs();
		again.mkdirs();
		manager.save(saved);
		ConquestManager loaded = new ConquestManager();
		loaded.load(saved);
		loaded.save(again);
		assertArrayEquals(saved.child("conquest.data").readBytes(), again.child("conquest.data").readBytes());
		ConquestSnapshot reloaded = b.getConquestState().getConquests().getConquestsByTile().get(a);
		assertNotSame(first, reloaded);
		assertEquals(first, reloaded);
	}

	@Test
	@Order(9)
	void anAllianceTreatyIsPricedAsPreviewedAndMakesThePairAllies() {
		// computeDelta gives the previewed relation gain, and the negated weight gives its price.
		// resolve with that gain must accept, and the balance after resolveWithDelta must equal
		// the one read before both calls less exactly one price, within a millionth. The relation
		// must end above 50, and a second resolve must return ALREADY_ALLIED.
		setRelation(a, b, 50);
		a.getEconomy().applyToMoney(1e12, BasicOperator.SET);
		ActionKind treaty = ActionKind.ALLIANCE_TREATY;
		// the panel's preview: the relation gain and its price
		float gain = treaty.computeDelta(a, b);
		double price = -treaty.weight(a, b, gain), money = a.getEconomy().getMoney();
		assertTrue(gain > 0 && price > 0 && treaty.resolve(a, b, gain).isFlag());
		assertTrue(treaty.resolveWithDelta(a, b).isFlag());
		assertEquals(money - price, a.getEconomy().getMoney(), price * 1e-6);
		assertTrue(a.isAllied(b) && Relations.hasAlliance(a, b) && GameApp.relations.getRelation(a, b) > 50);
		assertSame(DiplomaticAction.ALREADY_ALLIED, treaty.resolve(a, b, gain));
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
