package lanvinia.graphics.ui;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Predicate;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter;
import com.kotcrab.vis.ui.util.adapter.ArrayAdapter;

import ahf.lanvinia.country.Country;

import java.util.Locale;

/**
 * The country chooser's list: one collapsible {@link CountryButtonCell} per country, in the order
 * given, with a single selection.
 */
final class CountryList extends ArrayAdapter<Country, CountryButtonCell> {
    public CountryList(final Array<Country> countries) {
        super(countries);
        this.setSelectionMode(AbstractListAdapter.SelectionMode.SINGLE);
    }

    /**
     * Collapses the cells whose country name does not contain the text (case ignored; empty text
     * matches all) or that the filter rejects. If the selected country gets hidden, the selection
     * moves to the first visible country in list order, or is cleared when none is visible.
     */
    public final strictfp void filter(final String text, final Predicate<Country> filter) {
        final String name = text.toLowerCase(Locale.ROOT);
        final Array<Country> selection = this.getSelection();
        boolean selectionHidden = false;
        Country firstVisible = null;
        for (final Country country : this.iterable()) {
            final CountryButtonCell cell = this.getView(country);
            final boolean collapsed = !cell.button.lowerName.contains(name) || !filter.evaluate(country);
            if (collapsed) {
                selectionHidden |= selection.contains(country, true);
            } else if (firstVisible == null) {
                firstVisible = country;
            }
            cell.setCollapsed(collapsed);
        }

        if (selectionHidden) {
            if (firstVisible != null) {
                this.getSelectionManager().select(firstVisible);
            } else {
                this.getSelectionManager().deselectAll();
            }
        }
    }

    @Override
    protected final void selectView(final CountryButtonCell cell) {
        cell.button.select();
    }

    @Override
    protected final void deselectView(final CountryButtonCell cell) {
        cell.button.deselect();
    }

    @Override
    protected final CountryButtonCell createView(final Country country) {
        return new CountryButtonCell(country);
    }
}
