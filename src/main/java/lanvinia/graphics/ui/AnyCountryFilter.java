/*
 * Difficulty-box entry that accepts every country and uses the localized "any" text as its label.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import com.badlogic.gdx.utils.Predicate;

final class AnyCountryFilter implements Predicate<Country> {
    AnyCountryFilter() {
    }

    @Override
    public final strictfp String toString() {
        return TextKey.any.toString();
    }

    @Override
    public final boolean evaluate(Country object) {
        return true;
    }
}
