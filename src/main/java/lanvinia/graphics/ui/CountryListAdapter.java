/*
 * Adapts an ordered set of country suppliers to a single-selection list and turns each item into a
 * CountryListItem. Selection changes reach the item views through selectView and deselectView.
 * Those casts assume that every view came from createView.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.country.Country;
import ahf.gdx.collect.OrderedSet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter.SelectionMode;
import app.gdx.ui.ArraySetAdapter;

import java.util.function.Supplier;

/**
 * List adapter that creates a selectable item view for each country supplier.
 */
@SuppressWarnings("unchecked") final class CountryListAdapter<T extends Supplier<Country>> extends ArraySetAdapter {
    {
        // Set in an instance initializer, so every constructor gets single selection.
        setSelectionMode(SelectionMode.SINGLE);
    }

    public CountryListAdapter(OrderedSet items) { super(items); }

    @Override
    protected final void deselectView(final Actor view) {
        CountryListItem<T> item = (CountryListItem<T>) view;
        item.deselect();
    }

    @Override
    protected final void selectView(final Actor view) {
        CountryListItem<T> item = (CountryListItem<T>) view;
        item.select();
    }

    @Override
    protected final Actor createView(final Object item) {
        T country = (T) item;
        return new CountryListItem<>(country);
    }
}
