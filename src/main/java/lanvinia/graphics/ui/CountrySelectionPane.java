/*
 * Shows a table for the selected country inside a pane that scrolls only vertically: a player
 * table for the player's country and a nation list for any other country. Selecting the united
 * nations country is ignored. While the player is the united nations, no table is shown. The
 * selection is then passed to the shown table through the parent class.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Scroll pane whose content depends on the selected country.
 */
public final class CountrySelectionPane extends SelectableScrollPane {
    public CountrySelectionPane() {
        super();
        super.setScrollingDisabled(true, false);
    }

    private final PlayerButtonTable playerView = new PlayerButtonTable(this);
    private final NationListTable countryView = new NationListTable(this);
    Country selected;

    @Override
    public final strictfp void select(final Country country) {
        if (country == Country.unitedNations) return;
        selected = country;
        if (Country.player != null && Country.player.isUnitedNations()) {
            setActor(null);
        } else if (country.isPlayer()) {
            setActor(playerView);
        } else {
            setActor(countryView);
        }
        // setActor runs first, so the parent forwards the selection to the table just shown.
        super.select(country);
    }

    @Override
    public final strictfp void deselect(final Country country) {
        super.deselect(country);
        // The pane is restyled with the country's scroll style after its content has handled the
        // deselect.
        setStyle(GameAssets.getStyle(country, ScrollPane.ScrollPaneStyle.class));
    }

    @Override
    public final strictfp float getPrefHeight() { return 0f; }
}
