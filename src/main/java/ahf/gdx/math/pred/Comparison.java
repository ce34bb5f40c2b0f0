/*
 * Tests a left value l against v. TRUE ignores both values, and GREATER passes only when l exceeds
 * v.
 */
package ahf.gdx.math.pred;

public strictfp enum Comparison implements DoubleComparison {
	/** Always passes. */
	TRUE {
		@Override
		public boolean test(double l, double v) {
			return true;
		}
	},
	GREATER {
		@Override
		public boolean test(double l, double v) {
			return l > v;
		}

		@Override
		public String describe() {
			return ">";
		}
	}
}
