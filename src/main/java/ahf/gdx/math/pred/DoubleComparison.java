/*
 * Predicate over two doubles with a text description that is empty by default.
 */
package ahf.gdx.math.pred;

public interface DoubleComparison {
	boolean test(double l, double v);

	default String describe() {
		return "";
	}
}
