package ahf.lanvinia.tech;

import ahf.gdx.core.BitFlags;
import ahf.gdx.core.BitMatch;
import ahf.gdx.serial.DataReader;

/**
 * A stat bonus granted by a Tech.
 */
public class TechBonus {
	
	/** The stat affected by this TechBonus. */
	final Attribute stat;
	
	/** Value at full progress. */
	private final float value;
	
	/** Flags checked against the key in appliesTo. */
	private final BitFlags flags;
	
	/** Mask used when checking the flags. */
	private final BitMatch key;
	
	/** Progress-to-value relation. */
	private final Curve curve;
	
	/** The tech. */
	final Tech tech;
	
	/**
	 * Instantiates a new tech bonus.
	 *
	 * @param tech the Tech this bonus belongs to
	 * @param buf the buf
	 */
	TechBonus (Tech tech, DataReader buf) {
		this.tech = tech;
		// Read order must match tech.data: stat index, value, flags, key index, curve index.
		this.stat = Attribute.fromIndex(buf.readVarInt(true));
		this.value = buf.readFloat();
		this.flags = new BitFlags(buf);
		this.key = BitMatch.fromIndex(buf.readVarInt(true));
		this.curve = Curve.fromIndex(buf.readVarInt(true));
	}

	/**
	 * The stat which this TechBonus grants a bonus to.
	 *
	 * @return the stat
	 */
	public final strictfp Attribute getStat () {
		return this.stat;
	}
	
	/**
	 * The output value of this TechBonus under a complete Tech purchase.
	 * @return value
	 */
	public final strictfp float getValue () {
		return this.value;
	}
	
	/**
	 * Calculates the value adjusted for given progress.
	 *
	 * @param progress the progress
	 * @return the value
	 */
	public final strictfp float valueAt (float progress) {
		// For example, value 0.2 with a curve value of 0.5 gives 0.1, which becomes a factor of
		// 1.1 in its stack.
		return this.value * this.curve.evaluate(progress);
	}
	
	/**
	 * Gains the next research level offers.
	 *
	 * @param progress the current progress
	 * @return delta e
	 */
	public final strictfp float delta (float progress) {
		// Only the curve difference is returned, not multiplied by value. progress plus one step
		// may exceed 1.
		return this.curve.evaluate(progress + this.tech.getLevelStep()) - this.curve.evaluate(progress);
	}
	
	/**
	 * Tells whether this TechBonus applies to given centralized index.
	 *
	 * @param index the index
	 * @return true, if successful
	 */
	public final strictfp boolean appliesTo (int index) {
		// The index is checked against this bonus's flags using its key mask.
		return this.flags.check(index, this.key);
	}
	
	/**
	 * How this bonus is shown: its stat's icon and its value as a signed percent.
	 *
	 * @return the icon data of the bonus's stat
	 */
	public final BonusIcon getIconData () {
		return BonusIcon.of(this.stat);
	}
	
	/**
	 * To string.
	 *
	 * @return information on this TechBonus
	 */
	@Override
	public strictfp String toString () {
		StringBuilder builder = new StringBuilder();
		builder.append("[" + this.value + "]" + this.stat);
		return builder.toString();
	}
	
}
