/*
 * Combines two doubles into a single double result.
 */
package ahf.gdx.math.op;

public interface DoubleBinaryOp {
	double calculate(double left, double right);
}
