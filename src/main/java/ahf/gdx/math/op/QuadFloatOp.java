/*
 * Function of two coordinate pairs, x1 y1 and x2 y2, that returns one float.
 */
package ahf.gdx.math.op;

public interface QuadFloatOp {

	float apply(float x1, float y1, float x2, float y2);
}
