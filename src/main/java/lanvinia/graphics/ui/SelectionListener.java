package lanvinia.graphics.ui;

import ahf.lanvinia.country.Country;

/**
 * Receives country selection changes, e.g. those forwarded by SelectableScrollPane.
 */
public interface SelectionListener {
    void select(Country country);

    void deselect(Country country);

    void clearSelection();
}
