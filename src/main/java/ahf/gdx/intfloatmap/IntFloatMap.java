package ahf.gdx.intfloatmap;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Collections;

import java.util.Iterator;

/** An unordered map of int keys to float values. No allocation is done except when growing the table size.
 * <p>
 * This class performs fast contains (typically O(1), worst case O(n) but that is rare in practice). */
public strictfp class IntFloatMap implements Iterable<IntFloatMapEntry> {
	/**
	 * Counts stored entries, including the zero key, which lives in zeroValue rather than in the
	 * tables.
	 */
	public int size;
	/**
	 * A key of 0 marks an empty slot, so key 0 itself can never be stored here.
	 */
	int[] keyTable;
	float[] valueTable;
	float zeroValue;
	boolean hasZeroValue;
	private final float loadFactor;
	/**
	 * Once size reaches this value, put doubles the table.
	 */
	private int threshold;

	/** Used by {@link #hashIndex(int)} to bit shift the upper bits of the hash into the range of {@link #mask}. */
	private int shift;

	/** A bitmask used to confine hashcodes to the size of the table. Must be all 1 bits in its low positions, ie a power of two
	 * minus 1. */
	protected int mask;

	/**
	 * Two reused iterators that entries() hands out in turn.
	 */
	private IntFloatMapEntries entries1, entries2;

	/** Creates a new map with an initial capacity of 16 and a load factor of 0.75. */
	public IntFloatMap () {
		this(16, 0.75f);
	}

	/** Creates a new map with the specified initial capacity and load factor. This map will hold initialCapacity items before
	 * growing the backing table.
	 *
	 * @param initialCapacity If not a power of two, it is increased to the next nearest power of two. */
	private IntFloatMap (int initialCapacity, float loadFactor) {
		if (initialCapacity < 0) throw new IllegalArgumentException("capacity must be >= 0: " + initialCapacity);

		// Example: capacity 16 at load 0.75 gives ceil(21.33) = 22, rounded up to a table of 32
		// with threshold 24.
		int tableSize = MathUtils.nextPowerOfTwo(Math.max(2, (int)Math.ceil(initialCapacity / loadFactor)));
		if (tableSize > 1 << 30) throw new IllegalArgumentException("The required capacity is too large: " + initialCapacity);
		this.loadFactor = loadFactor;
		threshold = (int)(tableSize * loadFactor);

		mask = tableSize - 1;
		// For a table of 16, mask 15 has 60 leading zeros as a long, so hashIndex keeps the top 4
		// bits of the product, giving 0..15.
		shift = Long.numberOfLeadingZeros(mask);

		keyTable = new int[tableSize];
		valueTable = new float[keyTable.length];
	}

	/** Returns an index >= 0 and <= {@link #mask} for the specified {@code item}. */
	protected final int hashIndex (int item){
		// Multiplies by the 64-bit golden ratio constant and keeps the upper bits
		return (int)(item * -7046029254386353131L >>> shift);
	}

	/**
	 * Linear probing; returns the slot of item, or -(slot + 1) for the empty slot where it would
	 * go, so slot 0 still gives a negative result. Stops only because the threshold keeps at least
	 * one slot empty.
	 */
	private int locateKey (int item) {
		int[] keyTable = this.keyTable;
		for (int i = hashIndex(item);; i = i + 1 & mask) {
			int key = keyTable[i];
			if (key == 0) return -(i + 1); // Empty space is available.
			if (key == item) return i; // Same key was found.
		}
	}

	/** Associates the specified value with the specified key, growing the table when the threshold is reached. */
	public final void put (int key, float value) {
		// Key 0 cannot go in keyTable because 0 means empty, so it is held in zeroValue and
		// hasZeroValue.
		if (key == 0) {
			zeroValue = value;
			if (!hasZeroValue) {
				hasZeroValue = true;
				size++;
			}
			return;
		}
		int i = locateKey(key);
		if (i >= 0) { // Existing key was found.
			valueTable[i] = value;
			return;
		}
		i = -(i + 1); // Empty space was found.
		keyTable[i] = key;
		valueTable[i] = value;
		// size already counts the new entry, so the table grows when it reaches the threshold, not
		// after passing it.
		if (++size >= threshold) resize(keyTable.length << 1);
	}

	/**
	 * newSize must be a power of two, or mask would not be all low 1 bits.
	 */
	private void resize (int newSize) {
		int oldCapacity = keyTable.length;
		threshold = (int)(newSize * loadFactor);
		mask = newSize - 1;
		shift = Long.numberOfLeadingZeros(mask);

		int[] oldKeyTable = keyTable;
		float[] oldValueTable = valueTable;

		keyTable = new int[newSize];
		valueTable = new float[newSize];

		// Keys in the old table are all distinct, so each only needs the first empty slot on its
		// probe path, with no equality check.
		if (size > 0) {
			for (int i = 0; i < oldCapacity; i++) {
				int key = oldKeyTable[i];
				if (key != 0) {
					// Re-place the entry without changing size.
					float value = oldValueTable[i];
					int[] keyTable = this.keyTable;
					for (int index = hashIndex(key);; index = index + 1 & mask) {
						if (keyTable[index] == 0) {
							keyTable[index] = key;
							valueTable[index] = value;
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public int hashCode () {
		int h = size;
		if (hasZeroValue) h += Float.floatToIntBits(zeroValue == 0f ? 0f : zeroValue);
		final int[] keyTable = this.keyTable;
		final float[] valueTable = this.valueTable;
		for (int i = 0, n = keyTable.length; i < n; i++) {
			int key = keyTable[i];
			if (key != 0) {
				float value = valueTable[i];
				h += key * 31 + Float.floatToIntBits(value == 0f ? 0f : value);
			}
		}
		return h;
	}

	@Override
	public boolean equals (Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof IntFloatMap)) return false;
		final IntFloatMap other = (IntFloatMap)obj;
		// Sizes and the zero entry are compared first, so the loop only has to check that every
		// table key of this map is in other with an equal value.
		if (other.size != size) return false;
		if (other.hasZeroValue != hasZeroValue) return false;
		if (this.hasZeroValue && other.zeroValue != this.zeroValue)
			return false;
		final int[] keyTable = this.keyTable;
		final float[] valueTable = this.valueTable;
		final int n = keyTable.length;
		for (int i = 0; i < n; i++) {
			int key = keyTable[i];
			if (key != 0) {
				float otherValue = (float)0;
				if (key == 0)
					otherValue = other.hasZeroValue ? other.zeroValue : (float)0;
				else {
					int index = other.locateKey(key);
					otherValue = index >= 0 ? other.valueTable[index] : (float)0;
				}
				if (otherValue == (float)0) {
					if (key == 0? !other.hasZeroValue : other.locateKey(key) < 0) return false;
				}
				if (otherValue != valueTable[i]) return false;
			}
		}
		return true;
	}

	@Override
	public String toString () {
		if (size == 0) return "[]";
		StringBuilder buffer = new StringBuilder(32);
		buffer.append('[');
		int[] keyTable = this.keyTable;
		float[] valueTable = this.valueTable;
		// Walks the table from the end; the first entry is written without a leading separator.
		int i = keyTable.length;
		if (!hasZeroValue) {
			while (i-- > 0) {
				int key = keyTable[i];
				if (key == 0) continue;
				buffer.append(key);
				buffer.append('=');
				buffer.append(valueTable[i]);
				break;
			}
		} else {
			buffer.append("0=");
			buffer.append(zeroValue);
		}
		while (i-- > 0) {
			int key = keyTable[i];
			if (key == 0) continue;
			buffer.append(", ");
			buffer.append(key);
			buffer.append('=');
			buffer.append(valueTable[i]);
		}
		buffer.append(']');
		return buffer.toString();
	}

	@Override
	public Iterator<IntFloatMapEntry> iterator() {
		return entries();
	}

	/** Returns an iterator for the entries in the map. Remove is supported. Unless {@link Collections#allocateIterators} is set,
	 * one of two reused iterator instances is returned. Use the {@link IntFloatMapEntries} constructor for nested or
	 * multithreaded iteration. */
	public final IntFloatMapEntries entries () {
		// A fresh iterator is needed when nesting loops or iterating from several threads.
		if (Collections.allocateIterators) return new IntFloatMapEntries(this);
		if (entries1 == null) {
			entries1 = new IntFloatMapEntries(this);
			entries2 = new IntFloatMapEntries(this);
		}
		// Whichever reused iterator is handed out becomes first, so the other one fails its next
		// call to hasNext or next.
		if (!entries1.first) {
			entries1.reset();
			entries1.first = true;
			entries2.first = false;
			return entries1;
		}
		entries2.reset();
		entries2.first = true;
		entries1.first = false;
		return entries2;
	}
}
