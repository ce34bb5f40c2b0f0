/*
 * Switches between one DomainView per army role and a centered no-troops label, following the
 * squad table's selected role. refreshActive must run when the selection changes. applyState and
 * allocationFor go to the active group of the selected role's view, so they need a role to be
 * selected.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.army.UnitType;
import app.gdx.ui.SwitchStack;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.EnumMap;
import app.gdx.ui.HeaderLabel;

public final strictfp class DomainPanel extends SwitchStack {
    private final Label             label;
    private final EnumMap<
        ArmyRole, DomainView> panels = new EnumMap<>(ArmyRole.class);
    private SquadTable game;

    public DomainPanel(SquadTable game)
    {
        super();
        this.game = game;
        for (ArmyRole role: ArmyRole.VALUES) {
            DomainView view = new DomainView(game, role);
            panels.put(role, view);
            add(view);
        }
        label = new HeaderLabel(TextKey.no_troops, GameAssets.getSkin(), "medium");
        label.setAlignment(Align.center);
        add(label);
    }
    /**
     * With no selected role the label is shown; otherwise that role's view is shown and refreshed
     * for the current player.
     */
    public final void refreshActive() {
        if (game.selectedType != null) {
            DomainView next = panels.get(game.selectedType);
            switchTo(next);
            next.refresh(game.player);
        } else switchTo(label);
    }
    public final void applyState(UnitStack stack) {
        AllocationGroup<?> panel = panels.get(game.selectedType).active;
        panel.applyState(stack);
    }
    public final Allocatable allocationFor(UnitType unit) {
        return panels.get(game.selectedType).allocationFor(unit);
    }
    public final void applyStyle(Country player) {
        // Only roles in PANEL_ROLES that have a view are restyled.
        for (ArmyRole group: ArmyRole.PANEL_ROLES) {
            DomainView panel = panels.get(group);
            if (panel != null)
                panel.refreshStyle(player);
        }
    }
}
