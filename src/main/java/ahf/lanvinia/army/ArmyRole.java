package ahf.lanvinia.army;

import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

/**
 * The role of a unit stack, and the roster of unit types that stacks of this role count. A roster
 * position indexes the counts arrays of Army and UnitStack.
 *
 * unit.data and saves store the ordinal, so constants may only be appended.
 */
public strictfp enum ArmyRole {
	/** Raised by conquest at a country's tiles; not under the player's orders. */
	MILITIA,
	/** Recruited troops that take orders. */
	CONTROLLABLE,
	/** Every unit type, in unit.data order: the roster of a country's ledger. */
	ALL;

	public static final ArmyRole[] VALUES = values();

	/** The roles whose stacks are shown in the squad panel. */
	public static final ArmyRole[] PANEL_ROLES = { MILITIA, CONTROLLABLE };

	private UnitType[] units = new UnitType[0];

	/** Roster position by UnitType index, -1 for types outside this roster. */
	private int[] positions = new int[0];

	private final Array<UnitEnumEntry> entries = new Array<>();

	public static ArmyRole fromIndex(final int index) {
		return VALUES[index];
	}

	/**
	 * Set by UnitType.load once every type has its index; the order given is the roster order.
	 */
	final void setUnits(final UnitType[] units) {
		this.units = units;
		this.positions = new int[UnitType.count()];
		Arrays.fill(this.positions, -1);
		this.entries.clear();
		for (int i = 0; i < units.length; i++) {
			this.positions[units[i].getIndex()] = i;
			this.entries.add(new UnitEnumEntry(i, units[i]));
		}
	}

	public final UnitType[] units() {
		return this.units;
	}

	public final int size() {
		return this.units.length;
	}

	public final UnitType unitAt(final int position) {
		return this.units[position];
	}

	/**
	 * @return the roster position of the type, or -1 if this roster does not hold it
	 */
	public final int indexOf(final UnitType unit) {
		final int index = unit.getIndex();
		return index < this.positions.length ? this.positions[index] : -1;
	}

	public final boolean isRole(final ArmyRole role) {
		return this == role;
	}

	/** One entry per roster position, for the UNIT layer of the AI weights. */
	public final Array<UnitEnumEntry> getEntries() {
		return this.entries;
	}
}
