package app.lanvinia;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;

/**
 * Static entry to the relations between two countries, for the diplomatic actions and the AI:
 * the pacts kept by {@link GameApp#warPlanner} and the scores kept by {@link GameApp#relations}.
 * An alliance and a peace treaty are both pacts, long and short.
 */
public final strictfp class Relations {

	private Relations() {
	}

	public static void formAlliance(Country a, Country b) {
		GameApp.warPlanner.setLongPact(a, b);
	}

	public static void makePeace(Country a, Country b) {
		GameApp.warPlanner.setShortPact(a, b);
	}

	public static boolean hasAlliance(Country a, Country b) {
		return GameApp.warPlanner.hasPact(a, b);
	}

	public static void breakAlliance(Country a, Country b) {
		GameApp.warPlanner.clearPact(a, b);
	}

	/**
	 * Whether a pact (alliance or peace) keeps the AI from attacking
	 */
	public static boolean isExempt(Country a, Country b) {
		return GameApp.warPlanner.hasPact(a, b);
	}

	public static float getCompetition(Country country, Country target) {
		return GameApp.warPlanner.getAttitude(country, target);
	}

	public static float getSquadCompetition(Country country, Iterable<SteerableUnit> units, Country target) {
		return GameApp.warPlanner.getPowerRatio(country, units, target);
	}

	public static float distance(Country a, Country b) {
		return GameApp.relations.getRelation(a, b);
	}
}
