/*
 * Abstract Iterable base that gives subclasses a thread field.
 */
package ahf.gdx.collect;

public abstract class ThreadBoundIterable<T> implements Iterable<T> {
	protected Thread thread;
}
