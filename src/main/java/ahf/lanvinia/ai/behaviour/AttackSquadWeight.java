/*
 * Fixed signed weights for scoring an attacking squad combination, used by AttackBehaviour's
 * squadPlanner. All of them belong to the ATTACK_SQUAD layer, and none is scaled by a game
 * setting.
 */
package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;

public strictfp enum AttackSquadWeight implements Evaluable {
    CASUALTIES(-3),
    TIME(-0.5D),
    COMPETITION(-2),
    DEPLOYED(1),
    OPPORTUNITY_COST(-0.2D);

    private final double weight;

    AttackSquadWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public final double getMultiplier() { return weight; }

    @Override
    public final NeuronLayer getGroup() { return NeuronLayer.ATTACK_SQUAD; }
}
