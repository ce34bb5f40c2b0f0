/*
 * Single-method interface that receives a result of type T.
 */
package ahf.gdx.core;

public interface Callback<T> {
	void callback(T result);
}
