package ahf.lanvinia.events;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.app.Language;
import com.badlogic.gdx.math.Vector2;

/**
 * Represents a region-based event.
 *
 */
public abstract class RegionEvent extends EventType {

    /**
     * Creates a new random event.
     */
    public RegionEvent() {
        // Region events build their message key from the disaster, not from variants.
        super(-1);
    }

    /**
     * Picks a country and a position in it and rolls a disaster there.
     *
     * @return the disaster effect, or null if none occurs
     */
    protected final DisasterEffect createRegionEffect() {
        // An inactive country gives no event.
        final Country country = GameApp.rankings.compositeRank.pickRandomNation();

        if (!country.isActive()) {
            return null;
        }

        final Vector2 position = country.getLayers().pickRandomCell();

        // A country with no province position gives no event.
        if (position == null) {
            return null;
        }

        // The cast truncates toward zero, so 12.9 becomes 12. The same integer position goes to
        // the rule and to the effect.
        final int           x = (int) position.x;
        final int           y = (int) position.y;
        final DisasterKind d = pickDisaster(country, x, y);

        // A rule that picks no disaster gives no event, so trigger shows no news.
        if (d == null) {
            return null;
        }

        return new DisasterEffect(country, x, y, d);
    }

    /**
     * Formats the message for a disaster effect.
     *
     * @param effect the disaster effect
     * @return the message content
     */
    protected static String buildMessage(final DisasterEffect effect) {
        // The key is "EVENT_" plus the disaster name, for example "EVENT_FLOODS". The event name
        // and variant suffixes play no part.
        return Language.getEventBundle().format("EVENT_" + effect.getDisaster().name(), effect.getMessageArgs());
    }

    /**
     * Determines which type of disaster to generate based
     * on the region rules.
     *
     * @param country the current country
     * @param x       the disaster's X position
     * @param y       the disaster's Y position
     * @return the type of disaster to generate
     */
    protected abstract DisasterKind pickDisaster(final Country country, final int x, final int y);

    @Override
    protected EventEffect createEffect() {
        return createRegionEffect();
    }

    @Override
    protected String formatMessage(final String name, final EventEffect effect) {
        // The cast holds because createEffect here returns only a DisasterEffect or null, and
        // trigger never formats a null effect.
        return buildMessage((DisasterEffect) effect);
    }

}
