/*
 * Extends libGDX IntMap with a BitSet that mirrors which keys were put and not yet removed.
 * containsKey is then a single bit test, and get returns null or the default for an absent key
 * without probing the map.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.IntMap;

import java.util.BitSet;

public final strictfp class BitSetIntMap<V> extends IntMap<V> {

	private BitSet presentKeys = new BitSet();

	public BitSetIntMap() {
		super();
	}

	public BitSetIntMap(final int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	public final V put(final int key, final V value) {
		// BitSet.set throws IndexOutOfBoundsException for a negative key, and it does so before
		// the map is changed.
		this.presentKeys.set(key);
		return super.put(key, value);
	}

	@Override
	public final V remove(final int key) {
		this.presentKeys.clear(key);
		return super.remove(key);
	}

	@Override
	public final boolean containsKey(final int key) {
		return this.presentKeys.get(key);
	}

	@Override
	public final V get(final int key) {
		if(!this.containsKey(key)) {
			return null;
		}
		return super.get(key);
	}

	@Override
	public final V get(final int key, final V defaultValue) {
		if(!this.containsKey(key)) {
			return defaultValue;
		}
		return super.get(key, defaultValue);
	}

	@Override
	public final void clear() {
		this.presentKeys.clear();
		super.clear();
	}

	@Override
	public final void clear(final int maximumCapacity) {
		this.presentKeys.clear();
		super.clear(maximumCapacity);
	}
}
