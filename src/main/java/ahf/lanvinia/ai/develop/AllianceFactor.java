package ahf.lanvinia.ai.develop;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;

/** The parameters that are considered for each alliance. */
public strictfp enum AllianceFactor implements Evaluable {
	/** An alliance with Countries that have a wealth advantage */
	WEALTH(1.2),

	/** The higher a country's influence against you, the better it is to have it on your side */
	DIPLOMATIC_POWER(1),

	/** The more powerful the nation, the more protected it is inside an alliance */
	MILITARY_POWER(1.3);

	/**
	 * Fixed multiplier per factor, separate from the per-candidate weights set in
	 * AllianceProposalTask.
	 */
	private final double weight;

	private AllianceFactor(final double weight) {
		this.weight = weight;
	}

	@Override
	public final double getMultiplier() {
		return weight;
	}

	/**
	 * All factors share ALLIANCE, the layer that scores each candidate country.
	 */
	@Override
	public final NeuronLayer getGroup() {
		return NeuronLayer.ALLIANCE;
	}
}
