package ahf.lanvinia.events;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.app.GameSetting;
import ahf.gdx.math.Rng;

/**
 * Represents a random diplomatic event.
 *
 */
public final class DiplomaticEvent extends EventType {

    /**
     * The minimum relation delta.
     */
    private final float minDelta;

    /**
     * The maximum relation delta.
     */
    private final float maxDelta;

    /**
     * Creates a new diplomatic event.
     *
     * @param variants ignored; diplomatic events always have four message variants
     * @param min      the minimum relation delta
     * @param max      the maximum relation delta
     */
    public DiplomaticEvent(final int variants, final float min, final float max) {
        // The variants argument is ignored. The base class always gets 4, so formatMessage draws
        // the suffix index with an upper bound of 4 - 1 = 3.
        super(4);
        this.minDelta = min;
        this.maxDelta = max;
    }

    /**
     * Determines whether a pair of nations is valid for
     * random events.
     *
     * @param first  the first nation to check
     * @param second the second nation to check
     * @return whether the nations can be linked by a diplomatic event
     */
    private static strictfp boolean isValidPair(final Country first, final Country second) {
        // Rejects a missing country, a country paired with itself, and a pair where either side is
        // inactive.
        return (first  != null
             && second != null
             && first != second
             && first.isActive()
             && second.isActive());
    }

    @Override
    protected final EventEffect createEffect() {
        final Country source  = GameApp.rankings.compositeRank.pickRandomNation();
        Country       target  = source.getAllies().random();

        // If the drawn ally cannot form a valid pair, a second target is drawn from the fallback
        // pool.
        if (!isValidPair(source, target)) {
            target = GameApp.rankings.compositeRank.pickRandomNation();
        }

        // The fallback draw can fail as well. Returning null makes trigger skip both the effect
        // and the news message.
        if (!isValidPair(source, target)) {
            return null;
        }

        // The raw delta is drawn between the bounds and then scaled by the events setting. For
        // example, the damage event draws from -10 to 0 before scaling.
        final float value = GameSetting.RANDOM_EVENTS_SCALE.scale(Rng.nextFloatRange(minDelta, maxDelta));
        return new RelationChange(source, target, value);
    }

}
