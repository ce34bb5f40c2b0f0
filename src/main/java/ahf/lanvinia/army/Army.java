/*
 * Tracks how many of each unit type one army holds, in an int array indexed by its ArmyRole
 * roster, and keeps the owning country's ledger stack (context.getUnitRegistry().getStack()) in
 * step. Construction, add, remove, addFrom, clear and attrition apply the same delta to that
 * ledger, so it includes this army. Split and absorb move units between armies instead, so the
 * ledger is only changed for types the receiving roster cannot hold. The combat, speed and
 * consumption queries multiply counts by per-country stats from UnitType.
 */
package ahf.lanvinia.army;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.gdx.action.Cost;
import ahf.gdx.math.Rng;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.math.MathUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Class representing a stack of military units.
 */
public final strictfp class Army implements UnitCollection {

	private final int[] counts;
	private final ArmyRole roster;
	private Country context;

	/**
	 * Keeps the given array and skips the ledger; split relies on this because the units it hands
	 * over are already counted there.
	 */
	private Army(final ArmyRole roster, final Country context, final int[] counts) {
		this.counts = counts;
		this.roster = roster;
		this.context = context;
	}

	/**
	 * Keeps the stack's own counts array, since getCounts returns it directly, so later changes
	 * through either object show in both; those counts are then added to the ledger once.
	 */
	public Army(final UnitStack stack) {
		this(stack.getRoster(), stack.getContext(), stack.getCounts());
		this.syncLedger();
	}

	/**
	 * Reads the order write produced: country index byte, roster ordinal, then one count per
	 * roster slot. The roster comes first because its size gives the number of counts.
	 */
	public Army(final DataReader reader) {
		this.context = GameApp.mapView.countryById(reader.readByte());
		this.roster = ArmyRole.fromIndex(reader.readVarInt(true));

		final int[] counts = new int[this.roster.size()];
		for (int i = 0; i < counts.length; i++) counts[i] = reader.readVarInt(true);
		this.counts = counts;

		this.syncLedger();
	}

	/**
	 * Updates the navy ledger with the current army state
	 */
	private void syncLedger() {
		final UnitStack ledger = this.context.getUnitRegistry().getStack();
		for (int i = 0; i < this.counts.length; i++)
			ledger.add(this.roster.unitAt(i), this.counts[i]);
	}

	@Override
	public final void write(final DataWriter writer) throws IOException {
		writer.writeByte(this.context.getIndex());
		writer.writeVarint(this.roster.ordinal());

		for (int i = 0; i < this.counts.length; i++) writer.writeVarint(this.counts[i]);
	}

	public final ArmyRole getRoster() {
		return this.roster;
	}

	public final int[] getCounts() {
		return this.counts;
	}

	/**
	 * Moved units are not re-added to any ledger, since the other army's country ledger already
	 * counts them; types this roster has no slot for are dropped and taken off that ledger.
	 */
	public final void absorb(final Army army) {
		for (int i = 0; i < this.counts.length; i++)
			this.counts[i] += army.countOf(this.roster.unitAt(i));

		final UnitStack ledger = army.context.getUnitRegistry().getStack();
		for (int i = 0; i < army.counts.length; i++) {
			final UnitType unit = army.roster.unitAt(i);
			if (this.roster.indexOf(unit) < 0) ledger.remove(unit, army.counts[i]);
		}

		// The other army is emptied without a ledger change, as its units were either moved here
		// or already removed above.
		Arrays.fill(army.counts, 0);
	}

	public final void addFrom(final UnitCollection collection) {
		final UnitStack ledger = this.context.getUnitRegistry().getStack();
		for (int i = 0; i < this.counts.length; i++) {
			final UnitType unit = this.roster.unitAt(i);
			final int delta = collection.countOf(unit);
			this.counts[i] += delta;
			ledger.add(unit, delta);
		}
	}

	@Override
	public final boolean add(final UnitType unit, final int amount) {
		// A type outside the roster is refused with false and changes neither counts nor ledger.
		final int index = this.roster.indexOf(unit);
		if (index < 0) return false;
		final UnitStack ledger = this.context.getUnitRegistry().getStack();
		this.counts[index] += amount;
		ledger.add(unit, amount);
		return true;
	}

	@Override
	public final boolean add(final Cost cost) {
		return this.add(cost.getKind(), cost.getAmount());
	}

	@Override
	public final boolean remove(final Cost cost) {
		final UnitType unit = cost.getKind();
		final int amount = cost.getAmount();
		final int index = this.roster.indexOf(unit);
		if (index < 0) return false;
		final UnitStack ledger = this.context.getUnitRegistry().getStack();
		// No negative counts
		final int delta = Math.min(amount, this.counts[index]);
		// The ledger loses only the clamped delta: removing 5 from a count of 3 takes 3 from both.
		this.counts[index] -= delta;
		ledger.remove(unit, delta);
		return true;
	}

	public final void clear() {
		final UnitStack ledger = this.context.getUnitRegistry().getStack();
		for (int i = 0; i < this.counts.length; i++)
			ledger.remove(this.roster.unitAt(i), this.counts[i]);
		Arrays.fill(this.counts, 0);
	}

	/**
	 * ratios is indexed like the roster and needs an entry per slot; each positive ratio moves
	 * about count * ratio of that type into a new army with this roster and country.
	 */
	public final Army split(final float[] ratios) {
		final int[] splitCounts = new int[this.counts.length];
		for (int i = 0; i < this.counts.length; i++) {
			final float rel = ratios[i];
			if (rel <= 0) continue;
			final UnitType unit = this.roster.unitAt(i);
			final int count = this.counts[i];
			// Example with 1000 per battalion: count 2500 at 0.5 moves 1250, but count 1500 at 0.5
			// gives 750, under one battalion, so nothing moves.
			int newCount = MathUtils.round(count * rel);
			// Do not allow unit losses from splitting
			if (unit.toUnits(newCount) == 0) continue;
			// If the part left behind would be under one battalion the whole stack moves: count
			// 1900 at 0.6 gives 1140, leaving 760, so all 1900 move.
			if (rel < 1 && unit.toUnits(count - newCount) == 0) newCount = count;
			splitCounts[i] = newCount;
			this.counts[i] -= newCount;
		}
		return new Army(this.roster, this.context, splitCounts);
	}

	/**
	 * Integer battalions per present type, via toUnits; e.g. 10 aircraft at 4 per battalion give
	 * 2. An empty army gives 0.
	 */
	public final float maxUnitValue() {
		// Returns strength of largest batalion relative to a normal batalion
		float max = 0.0f;
		for (final UnitType unit : this.roster.units()) {
			final int count = this.countOf(unit);
			if (count <= 0) continue;
			max = Math.max(max, unit.toUnits(count));
		}
		return max;
	}

	public final boolean isEmpty() {
		// If array is all zeros
		return this.size() == 0;
	}

	@Override
	public final int size() {
		int count = 0;
		for (int i = 0; i < this.counts.length; i++)
			count += this.counts[i];
		return count;
	}

	@Override
	public final int countOf(final UnitType unit) {
		final int index = this.roster.indexOf(unit);
		if (index < 0) return 0;
		return this.counts[index];
	}

	public final int largestCount() {
		// Maximum amount of units of the same type
		int count = 0;
		for (int i = 0; i < this.counts.length; i++) count = Math.max(count, this.counts[i]);
		return count;
	}

	public final boolean contains(final UnitType unit) {
		return this.countOf(unit) > 0;
	}

	public final boolean hasUnits() {
		for (int i = 0; i < this.counts.length; i++) if (this.counts[i] > 0) return true;
		return false;
	}

	@Override
	public final Country getContext() {
		return this.context;
	}

	public final float attackPowerOf(final UnitType unit) {
		return this.countOf(unit) * unit.attackFor(this.context);
	}

	public final float arpenPowerOf(final UnitType unit) {
		return this.countOf(unit) * unit.arpenFor(this.context);
	}

	public final float defensePowerOf(final UnitType unit) {
		return this.countOf(unit) * unit.defenseFor(this.context);
	}

	@Override
	public final float totalAttack() {
		float total = 0.0f;
		for (final UnitType unit : this.roster.units())
			total += this.attackPowerOf(unit);
		return total;
	}

	@Override
	public final float totalArpen() {
		float total = 0.0f;
		for (final UnitType unit : this.roster.units())
			total += this.arpenPowerOf(unit);
		return total;
	}

	@Override
	public final float totalDefense() {
		float total = 0.0f;
		for (final UnitType unit : this.roster.units())
			total += this.defensePowerOf(unit);
		return total;
	}

	public final float slowestSpeed() {
		// Returns the speed of the slowest unit in the army
		float min = Float.MAX_VALUE;
		boolean empty = true;
		for (final UnitType unit : this.roster.units()) if (this.contains(unit)) {
			min = Math.min(min, unit.speedFor(this.context));
			empty = false;
		}
		// With no units present the result is Float.MIN_VALUE, the smallest positive float.
		return empty ? Float.MIN_VALUE : min;
	}

	/**
	 * An army with no units also returns true, since no present type fails the aircraft check.
	 */
	public final boolean isAirOnly() {
		for (final UnitType unit : this.roster.units())
			if (this.contains(unit) && !unit.getAttributes().isFlagSet(UnitCategory.AIRCRAFT)) return false;
		return true;
	}

	@Override
	public final float totalStrength() {
		return this.totalAttack() + this.totalDefense() + this.totalArpen();
	}

	public final double consumption() {
		double total = 0.0;
		for (final UnitType unit : this.roster.units())
			total += this.countOf(unit) * unit.consumptionFor(this.context);
		return total;
	}

	@Override
	public final void attrition(final float mult) {
		final UnitStack ledger = this.context.getUnitRegistry().getStack();
		for (int i = 0; i < this.counts.length; i++) {
			final int count = this.counts[i];
			// mult is the fraction lost: 10 units at 0.25 give fcount 2.5 and base 2, so 2 or 3
			// are removed depending on Rng.nextChance.
			final float fcount = count * mult;
			final int base = (int) fcount;
			// Ensures expected value is the same as fcount
			final int remove = Rng.nextChance(fcount - base)
					? base + 1
					: base;
			this.counts[i] -= remove;
			ledger.remove(this.roster.unitAt(i), remove);
		}
	}

	@Override
	public final String toString() {
		return this.context.toString() + Arrays.toString(this.counts);
	}

}
