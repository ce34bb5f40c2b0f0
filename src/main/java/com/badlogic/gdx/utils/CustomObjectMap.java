package com.badlogic.gdx.utils;

import java.util.function.BiPredicate;

/**
 * An {@link ObjectMap} whose keys are equal when the predicate says so (for example, figures within
 * a tolerance), not by equals. Such keys can't share a hash, so a lookup tests every key. It sits in
 * libGDX's package because the lookup it replaces, locateKey, is package-private.
 */
public strictfp class CustomObjectMap<K, V> extends ObjectMap<K, V> {
	private final BiPredicate<? super K, ? super K> equal;

	public CustomObjectMap(BiPredicate<? super K, ? super K> equal) {
		this.equal = equal;
	}

	/**
	 * The index of a stored key that matches; otherwise the usual hash lookup, which gives the free
	 * slot for a new key as -(index + 1).
	 */
	@Override
	int locateKey(K key) {
		final K[] keyTable = this.keyTable;
		for (int i = 0; i < keyTable.length; i++) {
			if (keyTable[i] != null && equal.test(keyTable[i], key))
				return i;
		}
		return super.locateKey(key);
	}
}
