/*
 * Holds a plain UnitCellGroup for a role and, for controllable roles, an AllocationPanel as well.
 * It tracks which of the two is active for lookups and styling.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitType;
import app.gdx.ui.SwitchStack;

final class DomainView extends SwitchStack {
    private ArmyRole domain;
    private UnitCellGroup basic;
    private AllocationPanel allocation;
    AllocationGroup<?> active;

    public DomainView(SquadTable game, ArmyRole domain) {
        this.domain = domain;
        basic = new UnitCellGroup(game, domain);
        add(basic);
        allocation = domain.isRole(ArmyRole.CONTROLLABLE) ? new AllocationPanel(game, domain) : null;
        if (allocation != null) {
            add(allocation);
            active = allocation;
        } else active = basic;
    }
    /**
     * The allocation panel is chosen only when the country is player-controlled and the role is
     * controllable; otherwise the plain group is shown and styled.
     */
    public final strictfp void refresh(Country player) {
        if (player.isPlayer() && domain.isRole(ArmyRole.CONTROLLABLE))
            active = allocation;
        else
            active = basic;
        switchTo(active);
        active.applyStyle(player);
    }
    public final strictfp void refreshStyle(Country player) {
        active.refreshStyle(player);
    }
    /**
     * The cast holds because AllocationGroup bounds its element type to Allocatable.
     */
    public final strictfp Allocatable allocationFor(UnitType unit) {
        return (Allocatable) active.itemFor(unit);
    }
}
