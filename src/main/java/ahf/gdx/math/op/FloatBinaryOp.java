/*
 * Function of two floats that returns a float.
 */
package ahf.gdx.math.op;

public interface FloatBinaryOp {

  float apply(float left, float right);
}
