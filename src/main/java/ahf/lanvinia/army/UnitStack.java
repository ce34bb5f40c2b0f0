/*
 * Holds per-type unit counts for one ArmyRole roster and a country, as plain arithmetic with no
 * ledger of its own. Army uses a country's stack from its unit registry as the ledger it updates,
 * and it can adopt a stack's counts array directly. Counts outside the roster are ignored on read
 * and refused on write, and removals clamp at zero. Saved data holds only the roster ordinal and
 * counts; the country is supplied by the reader constructor's caller.
 */
package ahf.lanvinia.army;

import ahf.lanvinia.country.Country;
import ahf.gdx.action.Cost;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.math.MathUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Class representing a stock of military units.
 */
public final strictfp class UnitStack implements UnitCollection {

	private final int[] counts;
	private ArmyRole roster;
	private Country context;

	public UnitStack(final Country context) {
		this(ArmyRole.CONTROLLABLE, context);
	}

	public UnitStack(final ArmyRole roster, final Country context) {
		this.counts = new int[roster.size()];
		this.roster = roster;
		this.context = context;
	}

	/**
	 * Unlike Army, the data has no country index; the caller supplies the context and the roster
	 * is read first to size the array.
	 */
	public UnitStack(final DataReader reader, final Country context) {
		this.context = context;
		this.roster = ArmyRole.fromIndex(reader.readVarInt(true));
		this.counts = new int[this.roster.size()];
		for (int i = 0; i < this.counts.length; i++)
			this.counts[i] = reader.readVarInt(true);
	}

	@Override
	public final void write(final DataWriter writer) throws IOException {
		writer.writeVarint(this.roster.ordinal());
		for (final int count : this.counts)
			writer.writeVarint(count);
	}

	public final ArmyRole getRoster() {
		return this.roster;
	}

	public final int[] getCounts() {
		return this.counts;
	}

	public final void addFrom(final UnitCollection collection) {
		for (int i = 0; i < this.counts.length; i++)
			this.counts[i] += collection.countOf(this.roster.unitAt(i));
	}

	/**
	 * Adds half of each matching count, rounded to nearest: a count of 5 adds 3.
	 */
	public final void addHalfFrom(final UnitCollection collection, final float mult) {
		for (int i = 0; i < this.counts.length; i++)
			this.counts[i] += MathUtils.round(0.5f * collection.countOf(this.roster.unitAt(i)));
	}

	@Override
	public final boolean add(final UnitType unit, final int amount) {
		final int index = this.roster.indexOf(unit);
		if (index < 0) return false;
		this.counts[index] += amount;
		return true;
	}

	@Override
	public final boolean add(final Cost cost) {
		return this.add(cost.getKind(), cost.getAmount());
	}

	/**
	 * A type outside the roster is silently ignored.
	 */
	public final void setCount(final UnitType unit, final int amount) {
		final int index = this.roster.indexOf(unit);
		if (index >= 0) this.counts[index] = amount;
	}

	/**
	 * Adds the bodies of all the units.
	 */
	public final void fill(final Iterable<SteerableUnit> units) {
		for (final SteerableUnit unit : units)
			this.addFrom(unit.getBody());
	}

	/**
	 * Adds amount units of the role, shared evenly over its types (the remainder is dropped).
	 */
	public final void addUnits(final ArmyRole role, final int amount) {
		// Each share goes through add, so types of the role that this roster lacks are skipped;
		// e.g. 10 over a three-type role adds 3 to each slot it holds.
		for (final UnitType unit : role.units())
			this.add(unit, amount / role.size());
	}

	public final void scale(final float mult) {
		for (int i = 0; i < this.counts.length; i++) {
			// Rounds the change rather than the new value: 10 at 0.75 gives Math.round(-2.5f) =
			// -2, leaving 8.
			final int delta = Math.round(this.counts[i] * mult - this.counts[i]);
			this.counts[i] += delta;
		}
	}

	/**
	 * Returns true even when fewer were removed: removing 5 from a count of 3 leaves 0.
	 */
	public final boolean remove(final UnitType unit, final int amount) {
		final int index = this.roster.indexOf(unit);
		if (index < 0) return false;
		// Ensures no negative count
		final int delta = Math.min(amount, this.counts[index]);
		this.counts[index] -= delta;
		return true;
	}

	@Override
	public final boolean remove(final Cost cost) {
		return this.remove(cost.getKind(), cost.getAmount());
	}

	public final void clear() {
		Arrays.fill(this.counts, 0);
	}

	@Override
	public final int countOf(final UnitType unit) {
		final int index = this.roster.indexOf(unit);
		if (index < 0) return 0;
		return this.counts[index];
	}

	@Override
	public final Country getContext() {
		return this.context;
	}

	public final void setContext(final Country context) {
		this.context = context;
	}

	@Override
	public final float totalAttack() {
		float total = 0.0f;
		for (final UnitType unit : this.roster.units())
			total += this.countOf(unit) * unit.attackFor(this.context);
		return total;
	}

	@Override
	public final float totalArpen() {
		float total = 0.0f;
		for (final UnitType unit : this.roster.units())
			total += this.countOf(unit) * unit.arpenFor(this.context);
		return total;
	}

	@Override
	public final float totalDefense() {
		float total = 0.0f;
		for (final UnitType unit : this.roster.units())
			total += this.countOf(unit) * unit.defenseFor(this.context);
		return total;
	}

	public final float slowestSpeed() {
		// Returns the speed of the slowest unit in the army
		float min = Float.MAX_VALUE;
		boolean empty = true;
		for (final UnitType unit : this.roster.units()) {
			final boolean has = this.countOf(unit) > 0;
			if (!has) continue;
			min = Math.min(min, unit.speedFor(this.context));
			empty = false;
		}
		return empty ? Float.MIN_VALUE : min;
	}

	@Override
	public final int size() {
		int count = 0;
		for (int i = 0; i < this.counts.length; i++)
			count += this.counts[i];
		return count;
	}

	@Override
	public final float totalStrength() {
		return this.totalAttack() + this.totalDefense() + this.totalArpen();
	}

	@Override
	public final void attrition(final float mult) {
		// Unlike Army's random attrition this is deterministic: a mult of 0.25 keeps about three
		// quarters of each count.
		this.scale(1.0f - mult);
	}

	@Override
	public final String toString() {
		return this.context.toString() + Arrays.toString(this.counts);
	}

}
