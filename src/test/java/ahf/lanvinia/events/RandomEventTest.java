/*
 * Enters the bundled region-0 scenario once and tests two event types directly instead of through
 * a random roll. Each test builds an event, asks it for effects until one is not null, applies
 * that effect and compares the world before and after. The hazard test finds the struck country by
 * matching the effect's first message argument with display names. The diplomatic test matches
 * both arguments to find the pair.
 */
package ahf.lanvinia.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.map.WorldMap;
import app.lanvinia.GameApp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Random events on the bundled world, as RandomEvent.triggerRandomEvents rolls them: each event
 * changes the world and words its news line (the ticker drops the line when headless).
 */
class RandomEventTest {
	@BeforeAll
	static void enterGame() throws InterruptedException {
		HeadlessGame.enterAsGuest((byte) 0);
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}

	@Test
	void aRegionHazardStrikesACountrysPeopleAndEconomyAndIsReported() {
		RegionHazardEvent hazard = new RegionHazardEvent();
		EventEffect effect = null;
		// createEffect can return null, and the loop retries while it does, up to 10,000 times.
		// The result is then cast to DisasterEffect.
		for (int i = 0; i < 10_000 && effect == null; i++) effect = hazard.createEffect();
		DisasterEffect disaster = (DisasterEffect) effect;
		Country struck = null;
		for (Country c : GameApp.mapView.getCountries())
			if (c.getDisplayName().equals(disaster.getMessageArgs()[0])) struck = c;
		WorldMap map = GameApp.mapView.getMapData();
		// Both values are read before apply, so the check can require each of them to fall
		// strictly.
		double people = map.getPopulation().getValue(struck), economy = map.getEconomy().getValue(struck);
		disaster.apply();
		assertTrue(map.getPopulation().getValue(struck) < people && map.getEconomy().getValue(struck) < economy);
		assertEquals("Drought in " + struck.getDisplayName() + ".", hazard.formatMessage("EVENT_REGION_HAZARD", disaster));
	}

	@Test
	void aDiplomaticDamageLowersARelationAndNamesThePair() {
		DiplomaticEvent damage = new DiplomaticEvent(4, -10, 0);
		Country[] all = GameApp.mapView.getCountries();
		float[][] before = new float[all.length][all.length];
		// Every ordered pair is recorded first, since the effect's pair is only known after apply.
		for (Country a : all) for (Country b : all) if (a != b) {
			// entering puts noise on the relations (RelationMatrix.updateLinks): a rival pair may sit at the floor, where nothing lowers it
			if (GameApp.relations.getRelation(a, b) == 0) GameApp.relations.setRelation(a.getIndex(), b.getIndex(), 5);
			before[a.getIndex()][b.getIndex()] = GameApp.relations.getRelation(a, b);
		}
		EventEffect effect = null;
		// Up to 1000 tries for an effect that is not null.
		for (int i = 0; i < 1000 && effect == null; i++) effect = damage.createEffect();
		effect.apply();
		Object[] pair = effect.getMessageArgs();
		boolean lowered = false;
		for (Country a : all)
			for (Country b : all)
				if (a.getDisplayName().equals(pair[0]) && b.getDisplayName().equals(pair[1]))
					lowered = GameApp.relations.getRelation(a, b) < before[a.getIndex()][b.getIndex()];
		assertTrue(lowered);
		// The message must read as the first name, " and ", the second name, then " fell out". The
		// escaped dot matches a literal period.
		assertTrue(damage.formatMessage("EVENT_DIPLOMATIC_DAMAGE", effect).matches(pair[0] + " and " + pair[1] + " fell out\\."));
	}
}
