package ahf.gdx.math.op;

import ahf.gdx.math.FastMath;

/**
 * Distance measures between (x1, y1) and (x2, y2).
 */
public strictfp enum HeuristicType implements QuadFloatOp {
	MANHATTAN {
		@Override
		public float apply(float x1, float y1, float x2, float y2) {
			return Math.abs(x2 - x1) + Math.abs(y2 - y1);
		}
	},
	EUCLIDEAN {
		@Override
		public float apply(float x1, float y1, float x2, float y2) {
			return (float) FastMath.sqrt(EUCLIDEAN2.apply(x1, y1, x2, y2));
		}
	},
	/** The squared euclidean distance: same order as EUCLIDEAN, without the root. */
	EUCLIDEAN2 {
		@Override
		public float apply(float x1, float y1, float x2, float y2) {
			final float dx = x2 - x1, dy = y2 - y1;
			return dx * dx + dy * dy;
		}
	}
}
