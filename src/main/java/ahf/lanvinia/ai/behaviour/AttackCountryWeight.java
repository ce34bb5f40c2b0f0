/*
 * Weights for scoring an enemy country as an attack target. Each constant has a signed base
 * weight, and some are tied to a GameSetting. When a setting is attached, getMultiplier returns
 * the weight scaled by it, so diplomacy or proximity bias settings change those factors. All
 * constants belong to the ATTACK_COUNTRY layer.
 */
package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;
import ahf.lanvinia.app.GameSetting;

public strictfp enum AttackCountryWeight implements Evaluable {
    MILITARY_OVERWHELM(1),
    DEFENSE_RATIO(-2),
    DIPLOMATIC_BALANCE(-1.5D, GameSetting.AI_DIPLOMACY_BIAS),
    WEALTH(1.2D),
    POPULATION(-1),
    AGGRESSIVENESS(3),
    COWARDICE(-2),
    PUBLIC_RELATIONS(-1, GameSetting.AI_DIPLOMACY_BIAS),
    DIPLOMACY(-5, GameSetting.AI_DIPLOMACY_BIAS),
    DIPLOMACY_OVERLAP(-1.5D, GameSetting.AI_DIPLOMACY_BIAS),
    FUNDING(10),
    DISTANCE(-5D, GameSetting.AI_PROXIMITY_BIAS),
    INVADERS(-3),
    COMPETITION(-5),
    CONTINUITY(5),
    CRUSADE(3);

    private final double weight;
    private final GameSetting setting;

    /**
     * A weight without a setting is returned unchanged by getMultiplier.
     */
    AttackCountryWeight(double weight) {
        this(weight, null);
    }

    AttackCountryWeight(double weight, GameSetting influence) {
        this.weight = weight;
        setting = influence;
    }

    @Override
    public final double getMultiplier() {
        if (setting != null) return setting.scale(weight);
        return weight;
    }

    @Override
    public final NeuronLayer getGroup() {
        return NeuronLayer.ATTACK_COUNTRY;
    }
}
