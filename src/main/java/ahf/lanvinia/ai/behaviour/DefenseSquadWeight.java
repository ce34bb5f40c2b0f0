/*
 * Fixed signed weights for scoring a defending squad, in the DEFENSE_SQUAD layer. Unlike the
 * attack-country weights, none is scaled by a game setting.
 */
package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;

public strictfp enum DefenseSquadWeight implements Evaluable {
    COMBAT(-3),
    HINDER(1),
    TIME(-1),
    DEPLOYED(0.5D),
    OPPORTUNITY_COST(-0.25D);

    private final double weight;

    DefenseSquadWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public final double getMultiplier() {
        return weight;
    }

    @Override
    public final NeuronLayer getGroup() {
        return NeuronLayer.DEFENSE_SQUAD;
    }
}
