/*
 * A SpreadPolicy built from bit flags: add sets bit 1 << ordinal for a Sign and clear resets the
 * flags, while each allows method asks the flags about one Sign, the 1 constants for direct
 * changes and the 2 constants for spread; both mutators return this for chaining.
 */
package ahf.lanvinia.diplomacy;

import ahf.gdx.core.BitFlags;

public final strictfp class EffectFilter implements SpreadPolicy {
	private final BitFlags flags = new BitFlags();

	public final EffectFilter clear() {
		this.flags.reset(0);
		return this;
	}

	public final EffectFilter add(Sign f) {
		this.flags.add(1 << f.ordinal());
		return this;
	}

	@Override
	public final boolean allowsPositiveDirect() {
		return this.flags.isFlagSet(Sign.POSITIVE1);
	}

	@Override
	public final boolean allowsNegativeDirect() {
		return this.flags.isFlagSet(Sign.NEGATIVE1);
	}

	@Override
	public final boolean allowsPositiveSpread() {
		return this.flags.isFlagSet(Sign.POSITIVE2);
	}

	@Override
	public final boolean allowsNegativeSpread() {
		return this.flags.isFlagSet(Sign.NEGATIVE2);
	}
}
