package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;

/**
 * Each constant's number is the factor getMultiplier returns. generateTasks sets every constant
 * before each result, so a new constant must also be set there or it keeps its previous value.
 */
public strictfp enum AllyDefenseWeight implements Evaluable {
	/*
	 * Same as individual weights.
	 */

	AGGRESSIVENESS(1), DEFENSIVENESS(2), COWARDICE(-1.5), PUBLIC_RELATIONS(1),
	/**
	 * How much the ally is in jeopardy.
	 */
	JEOPARDY(-1.5),
	/**
	 * How far is the ally from me - the less the better.
	 */
	DISTANCE(-1),
	/**
	 * How many defenders the ally has.
	 */
	DEFENDERS(-2),
	/**
	 * Whether the defenders can prevail alone.
	 */
	DEFENDER_COMBAT(5),
	/**
	 * The diplomatic position of the defender.
	 */
	DEFENDER_DIPLOMATIC_POSITION(2),


	/* Here is the mix zone, relating the ally and the attacker. */

	/**
	 * The population ratio of the ally to the attacker.
	 */
	MARKET_RATE(3),
	/**
	 * Our rivalry ratio against the attacker.
	 */
	ATTACKER_DIPLOMATIC_OVERWHELM(2),
	/**
	 * The ally's balance against the attacker.
	 */
	DEFENSE_RATIO(10),
	/**
	 * Our control share against the attacker.
	 */
	ATTACKER_DIPLOMACY_OVERLAP(-3),
	/**
	 * The threat of the attacker to us.
	 */
	ATTACKER_DIPLOMACY(-5);


	/**
	 * The factor.
	 */
	private final double weight;

	/**
	 * The default factor.
	 *
	 * @param score The factor.
	 */
	private AllyDefenseWeight(final double score) {
		// Fixed per constant; the enum holds no other state.
		this.weight = score;
	}

	@Override
	public final double getMultiplier() {
		return weight;
	}

	@Override
	public final NeuronLayer getGroup() {
		// Every constant belongs to the country-level ally defence group.
		return NeuronLayer.ALLY_DEFENSE_COUNTRY;
	}
}
