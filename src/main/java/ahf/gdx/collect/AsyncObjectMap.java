package ahf.gdx.collect;

import com.badlogic.gdx.utils.ObjectMap;

import java.util.function.Supplier;

/**
 * An {@link ObjectMap} whose single-entry operations lock on the map. Iteration does not lock;
 * callers that iterate while others write must synchronize on the map.
 */
public strictfp class AsyncObjectMap<K, V> extends ObjectMap<K, V> {

	/**
	 * Returns the value for the key, first storing the supplier's value if there is none. The
	 * supplier runs under the lock, at most once per missing key.
	 */
	public final synchronized V produce(K key, Supplier<? extends V> supplier) {
		V value = get(key);
		if (value == null) put(key, value = supplier.get());
		return value;
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	public synchronized <T extends K> V get(T key) {
		return super.get(key);
	}

	@Override
	public synchronized V get(K key, V defaultValue) {
		return super.get(key, defaultValue);
	}

	@Override
	public synchronized V remove(K key) {
		return super.remove(key);
	}

	@Override
	public synchronized boolean containsKey(K key) {
		return super.containsKey(key);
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
