/*
 * Decides which relation changes addRelationWithSpread applies to third countries; allowsDirect
 * and allowsSpread pick the positive or negative check by sign, with zero counting as positive.
 * Every check defaults to true, so ALLOW_ALL permits everything.
 */
package ahf.lanvinia.diplomacy;

public strictfp interface SpreadPolicy {
	default boolean allowsPositiveDirect() {
		return true;
	}

	default boolean allowsNegativeDirect() {
		return true;
	}

	default boolean allowsPositiveSpread() {
		return true;
	}

	default boolean allowsNegativeSpread() {
		return true;
	}

	default boolean allowsDirect(float value) {
		if (value < 0) {
			return this.allowsNegativeDirect();
		}
		return this.allowsPositiveDirect();
	}

	default boolean allowsSpread(float value) {
		if (value < 0) {
			return this.allowsNegativeSpread();
		}
		return this.allowsPositiveSpread();
	}

	SpreadPolicy ALLOW_ALL = new AllowAllSpread();
}
