package ahf.gdx.math.op;

public interface QuadFloatOp {

	/**
	 * Combines four float inputs into one float result, in argument order.
	 */
	float apply(float param1, float param2, float param3, float param4);
}
