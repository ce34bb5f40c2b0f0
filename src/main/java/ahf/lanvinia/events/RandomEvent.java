package ahf.lanvinia.events;

import ahf.lanvinia.app.GameSetting;
import ahf.gdx.math.Rng;

/**
 * Defines various types of random events.
 *
 */
public strictfp enum RandomEvent {

    /* Defines a diplomatic improvement event. */
    EVENT_DIPLOMATIC_IMPROVEMENT(0.01F, new DiplomaticEvent(4,   0,  10)),

    /* Defines a diplomatic damage event. */
    EVENT_DIPLOMATIC_DAMAGE     (0.01F, new DiplomaticEvent(4, -10,   0)),

    /* Defines local hazards */
    EVENT_REGION_HAZARD         (2,  (EventType) new RegionHazardEvent()),

    /* Define EQ hazards; it doesn't depend on the season. */
    EVENT_EARTHQUAKE_HAZARD     (0.05F, new EarthquakeEvent()),

    /* Define seasonal hazards */
    EVENT_REGION_SEASONAL_HAZARD(0.01F, new SeasonalHazardEvent());

    /**
     * The event value lookup.
     */
    private static RandomEvent[] VALUES = RandomEvent.values();

    /**
     * The event frequency.
     */
    private float chance;

    /**
     * The event type handler.
     */
    private EventType<?> type;

    /**
     * Defines a random event that always has a base chance of 1.
     *
     * @param variants ignored
     * @param type     the event type handler
     */
    private RandomEvent(final int variants, final EventType<?> type) {
        // EVENT_REGION_HAZARD passes the int 2, which selects this overload over the float one.
        // Its chance is therefore 1.0, not 2.
        this(1.0F, type);
    }

    /**
     * Defines a random event.
     *
     * @param chance the event frequency
     * @param type   the event type handler
     */
    private RandomEvent(final float chance, final EventType<?> type) {
        this.chance = chance;
        this.type   = type;
    }

    /**
     * Attempt to trigger all possible random events.
     */
    public static void triggerRandomEvents() {
        // Events are rolled in declaration order, and each one independently. One call can fire
        // several events or none.
        for (final RandomEvent event : VALUES) {
            // The base chance is scaled by the events setting before the roll.
            if (Rng.nextChance(GameSetting.RANDOM_EVENTS_CHANCE.scale(event.chance))) {
                // The constant's name is the message key prefix for diplomatic events, so renaming
                // a constant changes the keys looked up. Region events ignore this name.
                event.type.trigger(event.name());
            }
        }
    }

}
