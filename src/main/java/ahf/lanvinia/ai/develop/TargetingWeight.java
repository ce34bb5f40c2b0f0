/*
 * Lists the factors for weighing a target, each with a signed multiplier, and every constant
 * reports the AOE_NUCLEAR_TARGET group. Overwhelm, public relations, diplomacy, overlap and
 * invaders carry negative signs. Balance, wealth, aggressiveness, cowardice and distance carry
 * positive signs.
 */
package ahf.lanvinia.ai.develop;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;

/**
 * Weights a target's possiblities
 *
 */
public strictfp enum TargetingWeight
		implements
			Evaluable {
	MILITARY_OVERWHELM(-1.5),
	DIPLOMATIC_OVERWHELM(-1.2),
	DIPLOMATIC_BALANCE(1.0),
	WEALTH(2.0),
	AGGRESSIVENESS(5.0),
	COWARDICE(2.0),
	PUBLIC_RELATIONS(-3.0),
	/**
	 * DIPLOMACY has the largest magnitude, -10; AGGRESSIVENESS, at 5, is the largest positive
	 * multiplier.
	 */
	DIPLOMACY(-10.0),
	DIPLOMACY_OVERLAP(-2.0),
	DISTANCE(1.0),
	INVADERS(-2.0)
	;
	
	private final double multiplier  ;
	
	private TargetingWeight(double multiplier) {
		this.multiplier = multiplier ;
	}
	
	@Override
	public final double getMultiplier() {
		return multiplier;
	}
	
	@Override
	public final NeuronLayer getGroup() {
		return NeuronLayer.AOE_NUCLEAR_TARGET  ;
	}
	
	
}
