/*
 * Lays out and restyles a row of allocation cells for one army role. Each cell is found by the
 * role's index of its unit type, and subclasses fill items before they call layoutItems.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.army.UnitType;
import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

strictfp class AllocationGroup<T extends Actor & Allocatable> extends Table
{
    protected ArmyRole domain;
    protected Array<T> items;
    private SquadTable game;

    public AllocationGroup(SquadTable game, ArmyRole domain) {
        super();
        this.game = game;
        this.domain = domain;
    }
    /**
     * Empty growing cells go before, between and after the unit cells, so spare width is spread
     * evenly.
     */
    protected final void layoutItems(Table table) {
        table.add().grow();
        for (UnitType unit: domain.units()) {
            table.add(items.get(domain.indexOf(unit)))
                .uniform().grow().minSize(UiUtil.dp(30));
            table.add().grow();
        }
        table.pack();
    }
    /**
     * Restyles only the cells for the units of the currently selected role, indexed through this
     * group's role.
     */
    public final void applyStyle(Country player) {
        for (UnitType unit: game.selectedType.units())
            items.get(domain.indexOf(unit)).applyStyle(player);
    }
    public final void refreshStyle(Country player) {
        for (int i = 0; i < items.size; ++i)
            items.get(i).refreshStyle(player);
    }
    public final T itemFor(UnitType unit) {
        return items.get(domain.indexOf(unit));
    }

    /**
     * Copies each unit's count in the stack into its cell as points.
     */
    public void applyState(UnitStack stack) {
        for (UnitType unit: domain.units()) {
            Allocatable panel = itemFor(unit);
            panel.setPoints(stack.countOf(unit));
        }
    }
}
