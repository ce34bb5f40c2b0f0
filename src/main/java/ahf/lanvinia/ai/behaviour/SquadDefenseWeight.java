package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;

/**
 * Used for the ally defense squad creation process.
 */
public strictfp enum SquadDefenseWeight implements Evaluable {
	/**
	 * The combat advantage of the squad against the invader.
	 */
	COMBAT(-2),
	/**
	 * Taking away resistance from others.
	 */
	HINDER(1),
	/**
	 * The time, as how it would be take to reach the country.
	 */
	TIME(-1),
	/**
	 * The ratio of deployed units to useable.
	 */
	DEPLOYED(0.5f),

	/*
	 * The ratio of the squad to the country's power levels.
	 */
	OPPORTUNITY_COST(-0.25f);


	/**
	 * The factor.
	 */
	private final double weight;

	/**
	 * Create the default factor.
	 *
	 * @param score The factor.
	 */
	private SquadDefenseWeight(final double score) {
		// Every constant is set for each squad subset in AllyDefenseTask before its result is
		// taken.
		this.weight = score;
	}

	@Override
	public final double getMultiplier() {
		return weight;
	}

	@Override
	public final NeuronLayer getGroup() {
		// Kept apart from the country-level group used by AllyDefenseWeight.
		return NeuronLayer.ALLY_DEFENSE_SQUAD;
	}
}
