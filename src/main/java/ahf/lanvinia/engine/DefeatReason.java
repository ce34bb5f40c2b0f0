package ahf.lanvinia.engine;

/**
 * The cause of the player country's defeat.
 */
public enum DefeatReason {

    /** The player's country collapsed. */
    DEFEAT_COLLAPSED,

    /**
     * The player's country met a bankruptcy condition.
     */
    DEFEAT_BANKRUPT,


    /**
     * The turn limit was reached.
     */
    DEFEAT_TIMEOUT,
}
