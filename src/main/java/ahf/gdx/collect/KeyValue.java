/*
 * Holds one key and one value; equality and hashing use only the key, so two pairs with equal keys
 * but different values are equal.
 */
package ahf.gdx.collect;

/** A simple container class for a key-value-pair. */
@SuppressWarnings("WeakerAccess")
public strictfp class KeyValue<K, V> {
	private K key;
	private V value;

	public KeyValue (final K key, final V value) {
		this.key = key;
		this.value = value;
	}

	public final K getKey () {
		return this.key;
	}

	public V getValue () {
		return this.value;
	}

	/**
	 * The key must not be null, since both hashCode and equals call methods on it.
	 */
	@Override
	public int hashCode () {
		return this.key.hashCode();
	}

	@Override
	public boolean equals (final Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof KeyValue<?, ?>)) {
			return false;
		}
		final KeyValue<?, ?> kv = (KeyValue<?, ?>)obj;
		if (!this.key.equals(kv.key)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString () {
		return this.key + " = " + this.value;
	}
}
