package ahf.gdx.action;

import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.country.Country;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.math.MathUtils;

import java.io.IOException;

/**
 * Pairs a unit kind with an amount of it. Serialised as two varints: kind ordinal, then amount.
 */
public strictfp class Cost {

	private final UnitType kind;

	private int amount;

	public Cost(final UnitType kind, final int amount) {
		this.kind = kind;
		this.amount = amount;
	}

	public Cost(final DataReader s) {
		// Reads the fields in the same order write() emits them.
		kind = UnitType.byIndex(s.readVarInt(true));
		amount = s.readVarInt(true);
	}

	public void write(final DataWriter out) throws IOException {
		out.writeVarint(kind.ordinal());
		out.writeVarint(amount);
	}

	/**
	 * @return the kind
	 */
	public UnitType getKind() {
		return kind;
	}

	/**
	 * @return the amount
	 */
	public int getAmount() {
		return amount;
	}

	public boolean isAffordable() {
		// True only when the kind's toUnits result for this amount is above zero.
		return kind.toUnits(amount) > 0;
	}

	/**
	 * Computes the total cost of this amount for the given country.
	 * @param c the country
	 * @return the kind's cost for the country times the amount
	 */
	public float costFor(final Country c) {
		return kind.costFor(c) * amount;
	}

	/**
	 * Computes the total train time of this amount for the given country,
	 * rounded up.
	 * @param c the country
	 * @return the kind's train time for the country times the amount
	 */
	public int ceilCostFor(final Country c) {
		// For example, a train time of 1.5 times an amount of 3 gives 4.5, returned as 5.
		return MathUtils.ceil(kind.trainTimeFor(c) * amount);
	}
}
