/*
 * Wraps a new CountryButton for one country in a collapsible container, keeping the button
 * reachable through its field.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.country.Country;
import app.gdx.ui.CollapsibleContainer;

final class CountryButtonCell extends CollapsibleContainer {
    final CountryButton button;

    public CountryButtonCell(Country country) {
        button = new CountryButton(country);
        setActor(button);
    }
}
