/*
 * Receives country select and deselect events; refresh is optional and does nothing by default.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.country.Country;

public interface NationSelectionListener {
    void select(Country country);

    void deselect(Country country);

    default void refresh() {
    }
}
