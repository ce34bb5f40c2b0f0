/*
 * Single-selection list adapter that builds one NationActorWrapper per Country. refreshViews and
 * applyViews pass refresh or apply to every card. The selection manager drives selectView and
 * deselectView, and filterByName collapses the cards that do not match.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.utils.Array;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter;
import com.kotcrab.vis.ui.util.adapter.ArrayAdapter;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;

final class NationListAdapter extends ArrayAdapter<Country, NationActorWrapper> {
    public NationListAdapter(final Array<Country> array) {
        super(array);
        this.setSelectionMode(AbstractListAdapter.SelectionMode.SINGLE);
    }

    public final strictfp void refreshViews() {
        for (final NationActorWrapper wrapper : this.getViews().values()) {
            wrapper.card.refresh();
        }
    }

    public final strictfp void applyViews() {
        for (final NationActorWrapper wrapper : this.getViews().values()) {
            wrapper.card.apply();
        }
    }

    /**
     * An empty name shows every card. Otherwise the name is matched as a substring of the
     * lower-cased key, so a name with upper-case letters matches nothing.
     */
    public final strictfp void filterByName(final String name) {
        boolean deselect   = false;
        NationActorWrapper wrapper = null;
        final Country selection = GameApp.mapView.getSelected();
        int rankWrapper = Integer.MAX_VALUE;
        for (final NationActorWrapper nationWrapper : this.getViews().values()) {
            final boolean collapsed = ! name.isEmpty() && ! nationWrapper.card.key.contains(name);
            // If the currently selected nation is hidden, it is deselected. The visible card with
            // the lowest rank value is remembered; for example, rank 2 wins over rank 5.
            if (collapsed && nationWrapper.card.nation == selection) {
                // the selected nation got filtered out
                deselect = true;
                nationWrapper.card.deselect();
            } else {
                final int rank;
                if (! collapsed && (rank = GameAssets.getRankOf(nationWrapper.card.nation.getIndex())) < rankWrapper) {
                    rankWrapper = rank;
                    wrapper = nationWrapper;
                }
            }

            nationWrapper.setCollapsed(collapsed);
        }

        // A new selection is made only when the old one was filtered out and some card is still
        // visible.
        if (deselect && wrapper != null) {
            this.getSelectionManager().select(wrapper.card.nation);
        }
    }

    @Override
    protected final void deselectView(final NationActorWrapper wrapper) {
        wrapper.card.deselect();
    }

    @Override
    protected final void selectView(final NationActorWrapper wrapper) {
        wrapper.card.select();
    }

    @Override
    protected final NationActorWrapper createView(final Country nation) {
        return new NationActorWrapper(nation);
    }
}
