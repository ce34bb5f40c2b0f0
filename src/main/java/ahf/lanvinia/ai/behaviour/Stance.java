package ahf.lanvinia.ai.behaviour;

/** Stances used for the behaviour tree AI. */
public enum Stance
{
    /**
     * Squads are planned under one stance. Weights and limits are kept per stance.
     */
    ATTACK, DEFENSE, ALLY_DEFENSE, IDLE;
}
