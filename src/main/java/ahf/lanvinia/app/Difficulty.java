/*
 * Each level accepts countries whose rank runs from its own minScore up to one below the next
 * level's minScore. LEGEND has no upper bound.
 */
package ahf.lanvinia.app;

import ahf.lanvinia.country.Country;

import com.badlogic.gdx.utils.Predicate;

/** Difficulty levels and the respective restriction on selecting countries. */
public enum Difficulty implements Predicate<Country> {
    VERY_EASY(0),
    EASY(4),
    HARD(20),
    EXPERT(100),
    LEGEND(180);

    public static final Difficulty[] VALUES = Difficulty.values();

    private final int minScore;

    private Difficulty(int minScore) {
        this.minScore = minScore;
    }

    @Override
    public final String toString() {
        return Language.getUiBundle().get(name());
    }

    @Override
    public final boolean evaluate(Country country) {
        int i = ordinal() + 1;
        // E.g. for EASY the next level, HARD, starts at 20, so ranks 4 to 19 qualify.
        int maxScore = i >= VALUES.length ? Integer.MAX_VALUE : VALUES[i].minScore - 1;
        // The rank comes from the array index.
        i = GameAssets.getRankValue(country.getArrayIndex());
        if (i >= minScore && i <= maxScore) return true;
        return false;
    }
}
