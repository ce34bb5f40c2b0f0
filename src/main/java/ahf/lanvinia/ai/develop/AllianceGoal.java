package ahf.lanvinia.ai.develop;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;

/** Alliances make you feel safer although it can get you into trouble */
public strictfp enum AllianceGoal implements Evaluable {
	/** If one is more powerful, then it is best protected inside an alliance */
	DIPLOMATIC_BALANCE(-1),

	/** If proximity is close to 1, alliances are necessary */
	JEOPARDY(1),

	/** Alliances are good business for Public Relations */
	PUBLIC_RELATIONS(2),

	/** The most cowardly AI would prefer to hide inside alliances */
	COWARDICE(1.2),

	/** Thrifty AI would like to avoid the cost of alliances */
	THRIFTY(-1.5),

	/** Seek relations to improve your own position */
	DIPLOMATIC_POSITION(-1);

	/**
	 * Fixed multiplier per goal. The per-country weights set in AllianceProposalTask are separate
	 * from this value.
	 */
	private final double weight;

	private AllianceGoal(final double weight) {
		this.weight = weight;
	}

	@Override
	public final double getMultiplier() {
		return weight;
	}

	/**
	 * All goals share ALLIANCE_GUARD, the gate AllianceProposalTask checks before any candidate is
	 * scored.
	 */
	@Override
	public final NeuronLayer getGroup() {
		return NeuronLayer.ALLIANCE_GUARD;
	}
}
