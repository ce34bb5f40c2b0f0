/*
 * Pair of libGDX ObjectMaps with an index selecting the current one. advance toggles the index,
 * next returns the other map, and iteration walks the entries of the current map.
 */
package ahf.gdx.lazy.ring;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;

import java.util.Iterator;

public final strictfp class DoubleBufferObjectMap<K, V> implements Iterable<Entry<K, V>> {

	private ObjectMap<K, V>[] maps;
	private int size = 2;
	private int index;

	public DoubleBufferObjectMap() {
		this(11, 2);
	}

	private DoubleBufferObjectMap(final int capacity, @SuppressWarnings("SameParameterValue") final int size) {
		this.maps = new ObjectMap[this.size];
		// Each map starts with an initial capacity of 11.
		for(int i = 0; i < this.size; i++) {
			this.maps[i] = new ObjectMap<>(11);
		}
	}

	public final void advance() {
		this.index = ++this.index % this.size;
	}

	public final ObjectMap<K, V> current() {
		return this.maps[this.index];
	}

	private ObjectMap<K, V> nextMap(final int offset) {
		// For index 0 this returns maps[1], and for index 1 it returns maps[0].
		return this.maps[(this.index + 1) % this.size];
	}

	public final ObjectMap<K, V> next() {
		return this.nextMap(1);
	}

	@Override
	public final Iterator<Entry<K, V>> iterator() {
		return this.current().iterator();
	}
}
