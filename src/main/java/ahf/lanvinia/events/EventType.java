package ahf.lanvinia.events;

import ahf.lanvinia.app.Language;
import lanvinia.graphics.ui.NewsTicker;
import ahf.gdx.math.Rng;

/**
 * Defines a random event type.
 *
 */
public abstract strictfp class EventType<T extends EventEffect> {

    /**
     * The number of message variants for this event.
     * A random index below this value is appended to
     * the message key.
     */
    private final int variantCount;

    /**
     * Creates a new event type.
     *
     * @param variantCount the number of message variants for this event
     */
    public EventType(final int variantCount) {
        this.variantCount = variantCount;
    }

    /**
     * Triggers this event.
     *
     * @param name the event identifier
     */
    public final void trigger(final String name) {
        final T effect;

        // A null effect means nothing happened. No effect is applied and no news is shown.
        if ((effect = createEffect()) == null) {
            return;
        }

        // The effect is applied before its message is built and shown.
        effect.apply();
        NewsTicker.showNews(formatMessage(name, effect));
    }

    /**
     * Generates the message text for this event.
     *
     * @param name   the message identifier
     * @param effect the active event effect
     * @return the message content
     */
    protected String formatMessage(final String name, final T effect) {
        // A variant count of zero or less gives no index, so the message is null.
        final int index = (variantCount <= 0 ? -1 : Rng.nextIntRange(0, variantCount - 1));

        if (index < 0) {
            return null;
        }

        // The key is the name plus "_" plus the index, for example "EVENT_DIPLOMATIC_DAMAGE_2".
        return Language.getEventBundle().format(name + "_" + index, effect.getMessageArgs());
    }

    /**
     * Creates the actual event effect.
     *
     * @return the event effect
     */
    protected abstract T createEffect();

}
