/*
 * Holds a key and a value that can be overwritten in place, so a single entry object can be
 * refilled and reused. Hashing and equality cover both the key and the value.
 */
package ahf.gdx.collect;

import java.util.Map;

/** A mutable, re-settable {@link java.util.Map.Entry}. */
public final strictfp class MutableEntry<K, V> implements Map.Entry<K, V> {
	// region [[Instance fields]]

	private K key;
	private V value;

	// endregion

	public MutableEntry () {
	}

	public MutableEntry (final K key, final V value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Replaces both fields and returns this same instance, so the refill can be chained.
	 */
	public final MutableEntry<K, V> set (final K key, final V value) {
		this.key = key;
		this.value = value;
		return this;
	}

	/**
	 * Combines the two parts as 31 × keyHash + valueHash, with null counting as 0; for example,
	 * key hash 2 and value hash 3 give 65.
	 */
	@Override
	public final int hashCode () {
		int result = this.key != null ? this.key.hashCode() : 0;
		result = 31 * result + (this.value != null ? this.value.hashCode() : 0);
		return result;
	}

	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	@Override
	public final boolean equals (final Object o) {
		if (o instanceof MutableEntry<?, ?>) {
			final MutableEntry<?, ?> that = (MutableEntry<?, ?>)o;
			// Null keys and values compare equal only to null.
			return (this.key == null ? that.key == null : this.key.equals(that.key))
				&& (this.value == null ? that.value == null : this.value.equals(that.value));
		} else {
			// Any object that is not a MutableEntry falls back to identity comparison, so this
			// entry never equals another Map.Entry type holding the same pair.
			return super.equals(o);
		}
	}

	@Override
	public final String toString () {
		return '[' + String.valueOf(this.key) + " & " + String.valueOf(this.value) + ']';
	}

	@Override
	public final K getKey () {
		return this.key;
	}

	@Override
	public final V getValue () {
		return this.value;
	}

	@Override
	public final V setValue (final V value) {
		// Returns the value held before the change.
		final V oldValue = this.value;
		this.value = value;
		return oldValue;
	}
}
