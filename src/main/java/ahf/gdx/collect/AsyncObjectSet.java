package ahf.gdx.collect;

import com.badlogic.gdx.utils.ObjectSet;

/**
 * An {@link ObjectSet} whose single-element operations lock on the set. Iteration does not lock.
 */
public strictfp class AsyncObjectSet<T> extends ObjectSet<T> {

	@Override
	public synchronized boolean add(T key) {
		return super.add(key);
	}

	@Override
	public synchronized boolean remove(T key) {
		return super.remove(key);
	}

	@Override
	public synchronized boolean contains(T key) {
		return super.contains(key);
	}

	@Override
	public synchronized T get(T key) {
		return super.get(key);
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}

	@Override
	public synchronized void clear(int maximumCapacity) {
		super.clear(maximumCapacity);
	}
}
