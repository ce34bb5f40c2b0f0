package ahf.lanvinia.ai;

/**
 * Country-wide military strategy of an AI country. It decides which tasks its stance tree holds
 * (see {@code DefensePlanner.configure}) and whether other countries may propose alliances to it.
 * <p>
 * The scenario stores one {@link StrategyWeights} varint per constant for each country, in this
 * order, and saves store the ordinal: adding, removing or reordering constants breaks both.
 */
public strictfp enum Ideology {
    /** Defends its own land only and accepts any alliance. */
    PEACEFUL(false, false, false, true),
    /** Defends itself and its allies, and attacks only countries it already holds war claims on. */
    DEFENSIVE(false, true, true, true),
    /** Attacks nearby countries that are worth it, and defends its allies. */
    EXPANSIONIST(true, false, true, true),
    /** Attacks any country worth it, however far, and accepts no alliance proposals. */
    IMPERIALIST(true, false, true, false);

    /** Every constant in ordinal order, the order of the scenario's weights. */
    public static final Ideology[] ALL = values();

    private final boolean attack, knownAttack, allyDefense, open;

    private Ideology(boolean attack, boolean knownAttack, boolean allyDefense, boolean open) {
        this.attack = attack;
        this.knownAttack = knownAttack;
        this.allyDefense = allyDefense;
        this.open = open;
    }

    /**
     * @throws ArrayIndexOutOfBoundsException for an index outside {@link #ALL}
     */
    public static Ideology fromIndex(int index) {
        return ALL[index];
    }

    public final boolean isPeaceful() {
        return this == PEACEFUL;
    }

    /** Whether the country plans attacks on any country it finds worth attacking. */
    public final boolean allowsAttack() {
        return attack;
    }

    /** Whether the country plans attacks on the countries it holds war claims on. */
    public final boolean allowsKnownAttack() {
        return knownAttack;
    }

    /** Whether the country sends units to defend its allies. */
    public final boolean allowsAllyDefense() {
        return allyDefense;
    }

    /** Whether other countries may propose an alliance to this one. */
    public final boolean isOpen() {
        return open;
    }
}
