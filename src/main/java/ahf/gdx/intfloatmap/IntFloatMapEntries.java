/*
 * Iterates an IntFloatMap's entries, copying each key and value into one reused entry. Position
 * tracking comes from MapIteratorBase: next() reads the slot at nextIndex, where -1 means the
 * separately stored zero key, then advances.
 */
package ahf.gdx.intfloatmap;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates over the entries in a map. */
public final class IntFloatMapEntries extends MapIteratorBase implements Iterable<IntFloatMapEntry>, Iterator {
	private final IntFloatMapEntry entry = new IntFloatMapEntry();

	public IntFloatMapEntries (IntFloatMap map) {
		super(map);
	}

	@Override
	public final strictfp boolean hasNext () {
		// first is false once entries() has handed out the other reused iterator, so this one is
		// stale.
		if (!first) throw new GdxRuntimeException("#iterator() cannot be used nested.");
		return valid;
	}

	@Override
	public final strictfp Iterator<IntFloatMapEntry> iterator () {
		return this;
	}

	@Override
	public final strictfp void remove () {
		super.remove();
	}

	/** Note the same entry instance is returned each time this method is called. */
	@Override
	public final Object next () {
		if (!valid) throw new NoSuchElementException();
		if (!first) throw new GdxRuntimeException("#iterator() cannot be used nested.");
		int[] keyTable = map.keyTable;
		if (nextIndex == -1) {
			entry.key = 0;
			entry.value = map.zeroValue;
		} else {
			entry.key = keyTable[nextIndex];
			entry.value = map.valueTable[nextIndex];
		}
		// Recording this slot lets remove() delete the entry just returned.
		currentIndex = nextIndex;
		findNextIndex();
		return entry;
	}
}
