/*
 * Lists the factors that planMilitaryPlanning weighs before recruiting. Each constant carries a
 * signed multiplier, and every constant reports the RECRUIT_GUARD group. Thriftiness, military
 * position, diplomatic balance and funding carry negative signs.
 */
package ahf.lanvinia.ai.develop;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;

/**
 * Recruiting weight enumeration
 *
 */
public strictfp enum RecruitmentWeight
		implements
			Evaluable {
	THRIFTY(-1.0),
	COWARDICE(1.0),
	DEFENSIVENESS(1.5),
	AGGRESIVENESS(1.5),
	JEOPARDY(1.0),
	MILITARY_POSITION(-1.0),
	DIPLOMATIC_BALANCE(-1.0),
	IS_INVADED(2.0),
	CRUSADE(1.25),
	/**
	 * MILITARY_FUNDING has the largest magnitude; its value is the income ratio plus 1.
	 */
	MILITARY_FUNDING(-10)
	;
	
	private final double multiplier  ;
	
	private RecruitmentWeight(double multiplier) {
		this.multiplier = multiplier ;
	}
	
	@Override
	public final double getMultiplier() {
		return multiplier;
	}
	
	@Override
	public final NeuronLayer getGroup() {
		return NeuronLayer.RECRUIT_GUARD;
	}
}
