package lanvinia.graphics.ui;

import com.badlogic.gdx.utils.Array;

import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitType;

/**
 * Allocation group with one cell per unit type of a role, stored at the type's index.
 */
final strictfp class UnitCellGroup extends AllocationGroup<UnitCell> {

	public UnitCellGroup(SquadTable parent, ArmyRole type) {
		super(parent, type);
		// Each cell sits at type.indexOf(u), matching the counts array in
		// SquadTable.fillSquadOrders.
		this.items = new Array<>(type.size());
		items.setSize(type.size());
		for (final UnitType u : type.units()) {
			items.set(type.indexOf(u), new UnitCell(parent, u));
		}
		layoutItems(this);
	}

}
