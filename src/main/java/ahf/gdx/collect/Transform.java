/*
 * Single-method conversion from a source value S to a result D.
 */
package ahf.gdx.collect;

public interface Transform<S, D> {

	D transform(final S input);
}
