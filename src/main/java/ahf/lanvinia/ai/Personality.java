package ahf.lanvinia.ai;

public strictfp enum Personality implements Evaluable {
    /** Overall resourcefulness. */
    THRIFTY,
    /** Mobilization rate. */
    AGGRESIVENESS,
    DEFENSIVENESS,
    /** Military fund consumption and spending effectiveness. */
    COWARDICE,
    /** Diplomatic proficiency. */
    PUBLIC_RELATIONS,
    /** Social proficiency. */
    SOCIAL_DEVELOPMENT,
    /** Financial proficiency. */
    ECONOMIC_DEVELOPMENT,
    /** Long-term planning. */
    RESEARCH_DEVELOPMENT;

    static {
        // The returned array is discarded; the call runs once during class initialization.
        values();
    }

    /**
     * Every constant reports the same layer, so all personality inputs are grouped together.
     */
    @Override
    public final NeuronLayer getGroup() {
        return NeuronLayer.PERSONALITY;
    }

}
