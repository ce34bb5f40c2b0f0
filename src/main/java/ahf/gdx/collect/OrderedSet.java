package ahf.gdx.collect;

import ahf.gdx.math.Rng;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Predicate;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Set;
import java.util.Spliterator;

/** A hash set backed by an array, with fast index access and removal. */
public strictfp class OrderedSet<T> implements List<T>, RandomAccess, Set<T> {
	// region Fields

	private int[] slots;

	/**
	 * Elements in position order. slots holds, for each element, its position in this array, or -1
	 * for an empty slot. Both must change together.
	 */
	Array<T> entries;

	/**
	 * Every table size and threshold is derived from 0.75. The constructors never change it.
	 */
	private float loadFactor = 0.75f;
	/**
	 * Element count at which add doubles the slot table.
	 */
	private int threshold;
	/**
	 * Both follow the table length. A 32-slot table has mask 31 and shift 59, so hashIndex keeps
	 * the top 5 bits of the 64-bit product.
	 */
	private int shift;
	private int mask;

	protected LazyIterable<OrderedSet<T>, T> iterable;
	private PredicateFilter<T> filter;

	// endregion

	// region Construction and associated methods

	/** Creates a new OrderedSet with a capacity of 16 and a load factor of 0.75. */
	public OrderedSet () {
		this(16, 0.75f);
	}

	/** Creates a new OrderedSet with the specified capacity and a load factor of 0.75. */
	public OrderedSet (final int capacity) {
		this(capacity, 0.75f);
	}

	/** Creates a new OrderedSet with the specified capacity. The given load factor is not applied; 0.75 is used. */
	private OrderedSet (final int capacity, final float loadFactor) {
		// Example: capacity 16 needs ceil(16 / 0.75) = 22 slots, rounded up to 32, giving a
		// threshold of 24.
		int tableSize = tableSize(capacity, 0.75f);

		this.threshold = (int)(tableSize * this.loadFactor);
		mask = tableSize - 1;
		shift = Long.numberOfLeadingZeros(mask);

		slots = new int[tableSize];
		// -1 marks an empty slot, because 0 is a valid entry position.
		Arrays.fill(slots, -1);

		this.entries = new Array<>(false, capacity);
	}

	/**
	 * Multiplying by the long constant widens the int hash to 64 bits. The unsigned shift then
	 * leaves a value in 0..mask.
	 */
	private int hashIndex (final Object key) {
		// Fibonacci hashing; the top bits select the slot
		long g = key.hashCode() * -7046029254386353131L;
		return (int)(g >>> shift);
	}

	/**
	 * Linear probing. Returns the slot holding an equal element, or -(empty slot + 1) when absent,
	 * so slot 0 encodes as -1 and every miss is negative. The loop ends because the table doubles
	 * before it can fill. Null elements are rejected.
	 */
	private int findSlot (final Object element) {
		if (element == null) {
			throw new IllegalArgumentException("key cannot be null.");
		}

		final int[] slots = this.slots;
		final Object[] entries = this.entries.items;
		int index = hashIndex(element);

		while (true) {
			final int item = slots[index];
			if (item == -1) {
				break;
			}
			if (entries[item].equals(element)) {
				return index;
			}
			index = index + 1 & mask;
		}
		return -(index + 1);
	}

	/**
	 * Finds the slot pointing at entry position index, probing from element's hash. element must
	 * be the one stored at that position, or the probe starts in the wrong place. A miss uses the
	 * same negative encoding.
	 */
	private int findSlotOfIndex (final Object element, final int index) {
		if (element == null) {
			throw new IllegalArgumentException("key cannot be null.");
		}

		final int[] slots = this.slots;
		int slotIndex = hashIndex(element);

		while (true) {
			final int item = slots[slotIndex];
			if (item == -1) {
				break;
			}
			if (item == index) {
				return slotIndex;
			}
			slotIndex = slotIndex + 1 & mask;
		}
		return -(slotIndex + 1);
	}

	// endregion

	// region Insertion

	/** Adds an element to the set, ignoring the operation if the element is already present.
	 * @return true if the element has been added, false otherwise. */
	@Override
	public boolean add (final T element) {
		final int index = findSlot(element);
		if (index >= 0) {
			return false;
		}

		// The new element's position is the size before it is appended.
		this.slots[-(index + 1)] = size();
		this.entries.add(element);

		// Checked after inserting, so the table doubles once the count reaches threshold, e.g. at
		// the 24th element in a 32-slot table.
		if (size() >= threshold) {
			resize(this.slots.length << 1);
		}
		return true;

	}

	/** Adds an element to the set, replacing it if the element is already present.
	 * @return true if an element has been added, false otherwise. */
	public final boolean addOrReplace (final T element) {
		final int index = findSlot(element);
		if (index >= 0) {
			// The equal element takes the old one's position. slots need no change, since equal
			// elements share a hash.
			this.entries.items[this.slots[index]] = element;
			return false;
		}

		this.slots[-(index + 1)] = size();
		this.entries.add(element);

		if (size() >= threshold) {
			resize(this.slots.length << 1);
		}
		return true;
	}

	/** Adds all the given arguments to the set. */
	public final void addEach (final T... items) {
		addRange(items, 0, items.length);
	}

	/** Adds count elements of the given array, starting at start, to the set. */
	public final void addRange (final T[] array, final int start, final int count) {
		// Grows the table once up front instead of doubling repeatedly inside the loop.
		ensureCapacity(count);
		final int end = start + count;
		for (int i = start; i < end; ++i) {
			add(array[i]);
		}
	}

	/** Inserts the given element in O(1). WARNING: does not guarantee a value is not added twice.
	 * @param element The element to be added.
	 * @param value Position of the element in the Array. */
	private void insertSlot (final T element, final int value) {
		// Only called from resize, where every entry is distinct, so no equality check is made.
		final int[] slots = this.slots;
		int index = hashIndex(element);

		while (true) {
			final int slot = slots[index];
			if (slot == -1) {
				slots[index] = value;
				return;
			}
			index = index + 1 & mask;
		}
	}

	// endregion

	// region Removal

	/** Removes the specified key. */
	@Override
	public boolean remove (final Object element) {
		//noinspection unchecked
		if (removeItem((T)element) != null) {
			return true;
		}
		return false;
	}

	/** Removes the specified element and returns the removed instance.
	 * @param element The element to be removed
	 * @return The element removed from the collection or null. */
	public T removeItem (final T element) {
		// Removal moves the last element into the freed position, so other elements' positions can
		// change.
		final Object[] entries = this.entries.items;
		int slot = findSlot(element);
		if (slot < 0) {
			return null;
		}
		final int[] slots = this.slots;
		final int index = slots[slot];

		T removed = (T)entries[index];

		// Readjusts the slot table, shifting the conflict chain one step to the left.
		int next = slot + 1 & mask;
		int nextValue = slots[next];
		while (nextValue != -1) {
			// An entry may fill the hole only if the hole lies between its home slot and its
			// current slot; the subtraction happens before the mask. Example: mask 7, hole at 3,
			// entry at 4 with home 2 has distance 2 > 1 and moves. With home 4 it has distance 0
			// and stays.
			final int initialIntex = hashIndex(entries[nextValue]);
			if ((next - initialIntex & mask) > (slot - initialIntex & mask)) {
				// Shift left
				slots[slot] = nextValue;
				slot = next;
			}
			next = next + 1 & mask;
			nextValue = slots[next];
		}
		// The last hole left by the shifting is the slot that gets emptied.
		slots[slot] = -1;
		// Size drops before last is read, so last is the old final position.
		this.entries.size--;

		// Moves the last entry into the freed position and points its slot there.
		final int last = this.entries.size;
		if (index < last) {
			final T lastElement = (T)entries[last];
			// Must run while the slot still points at last. Afterwards the moved element is found
			// at index.
			slots[findSlotOfIndex(lastElement, last)] = index;
			entries[index] = entries[last];
		}

		// Clears the vacated tail cell so it no longer references an element.
		entries[last] = null;

		return removed;
	}

	// endregion

	// region Isolated element query

	/** Checks wether or not this collection contains any elements. */
	public final boolean hasElements () {
		return this.entries.notEmpty();
	}

	@Override
	public boolean isEmpty () {
		return this.entries.isEmpty();
	}

	@Override
	public void clear () {
		// An empty set has nothing to reset, so the slot fill is skipped.
		if (size() == 0) {
			return;
		}
		this.entries.clear();

		Arrays.fill(this.slots, -1);
	}

	/** Checks whether a given key exists inside the set. */
	@Override
	public boolean contains (final Object element) {
		if (findSlot(element) >= 0) {
			return true;
		}
		return false;
	}

	/** Returns the element that is actually stored or null if the key does not exist. */
	public T findEqual (final T element) {
		final int index = findSlot(element);
		if (index < 0) {
			return null;
		}
		return this.entries.items[this.slots[index]];
	}

	/** Returns the first element. */
	public T first () {
		return this.entries.first();
	}

	/** Returns the last element. */
	public T peek () {
		return this.entries.peek();
	}

	/** Removes and returns the last element. */
	public T pop () {
		// Removes by equality, not position. With unique elements both reach the last entry.
		final T e = peek();
		remove(e);
		return e;
	}

	/** Returns a random element or null if empty. */
	public T random () {
		return this.entries.random();
	}

	// endregion

	// region Collection information queries

	/** Ensures the set can hold the given number of additional elements without resizing. */
	public final void ensureCapacity (final int additionalCapacity) {
		// Sizes for current plus additional elements. The table only grows here, never shrinks.
		final int neededSize = tableSize(size() + additionalCapacity, this.loadFactor);
		if (this.slots.length < neededSize) {
			resize(neededSize);
		}
	}

	/** Resizes the set.
	 * @param newTableSize The new capacity. */
	private void resize (final int newTableSize) {
		// threshold, mask and shift must be set before re-inserting, because insertSlot probes
		// with the new mask and shift.
		this.threshold = (int)(newTableSize * this.loadFactor);
		mask = newTableSize - 1;
		shift = Long.numberOfLeadingZeros(mask);

		this.slots = new int[newTableSize];
		Arrays.fill(this.slots, -1);

		if (!this.entries.isEmpty()) {
			final Object[] entries = this.entries.items;
			// Entry positions are kept. Only the slot table is rebuilt.
			for (int i = 0, n = this.entries.size; i < n; ++i) {
				//noinspection unchecked
				insertSlot((T)entries[i], i);
			}
		}
	}

	/** Returns the number of elements present in the set. */
	@Override
	public int size () {
		return this.entries.size;
	}

	// endregion

	// region Collection conversion and conversion-based queries

	/** Returns an array of the elements present in the set. */
	@Override
	public Object[] toArray () {
		return this.entries.toArray();
	}

	/** Returns an array of the elements present in the set. */
	@Override
	public <E> E[] toArray (final E[] a) {
		return new ArrayView<T>(this.entries).toArray(a);
	}

	/** Checks whether the set contains all elements or not. */
	@Override
	public boolean containsAll (final Collection<?> c) {
		for (final Object element : c) {
			if (!contains(element)) {
				return false;
			}
		}
		return true;
	}

	// endregion

	// region Additional collection-related operations

	@Override
	public boolean addAll (final Collection<? extends T> c) {
		boolean modified = false;
		for (final T element : c) {
			if (add(element)) {
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public boolean retainAll (final Collection<?> c) {
		Objects.requireNonNull(c);
		boolean modified = false;
		final Iterator<T> it = iterator();
		while (it.hasNext()) {
			if (!c.contains(it.next())) {
				it.remove();
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public boolean removeAll (final Collection<?> c) {
		Objects.requireNonNull(c);
		boolean modified = false;
		final Iterator<T> it = iterator();
		while (it.hasNext()) {
			if (c.contains(it.next())) {
				it.remove();
				modified = true;
			}
		}
		return modified;
	}

	// endregion

	// region List-like operations

	@Override
	public boolean addAll (final int index, final Collection<? extends T> c) {
		// The index is ignored. Elements are appended as with addAll(c).
		return addAll(c);
	}

	/** Returns the element stored at the given index. */
	@Override
	public T get (final int index) {
		return this.entries.get(index);
	}

	/** Assigns a new key at the given index. Throws an exception it the key already exists.
	 * @return The replaced key that had the current index. */
	@Override
	public T set (final int index, final T element) {
		// The old element's slot is freed first, so setting an element equal to the replaced one
		// is allowed. The position stays the same.
		final Object[] entries = this.entries.items;
		final int[] slots = this.slots;
		final T replaced = (T)entries[index];

		final int existingSlot = findSlot(element);
		if (existingSlot >= 0 && slots[existingSlot] != index) {
			throw new IllegalArgumentException("Cannot set a duplicate: " + element);
		}

		// --- Remove replaced from set
		final int initialSlot = findSlot(replaced);

		int slot = initialSlot;
		// Readjusts the slot table, shifting the conflict chain one step to the left.
		int next = slot + 1 & mask;
		int nextValue = slots[next];
		// Same backward shift as in removeItem.
		while (nextValue != -1) {
			final int initialIntex = hashIndex(entries[nextValue]);
			if ((next - initialIntex & mask) > (slot - initialIntex & mask)) {
				// Shift left
				slots[slot] = nextValue;
				slot = next;
			}
			next = next + 1 & mask;
			nextValue = slots[next];
		}

		slots[slot] = -1;

		// Duplicates elsewhere were rejected before the old slot was freed, so the element is
		// not found and slotIndex encodes its free slot.
		final int slotIndex = findSlot(element);

		slots[-(slotIndex + 1)] = index;
		entries[index] = element;

		return replaced;
	}

	@Override
	public void add (final int index, final T element) {
		// The index is ignored. The element is appended, or nothing happens if it is already
		// present.
		add(element);
	}

	@Override
	public T remove (final int index) {
		// The last element then moves into index.
		return removeItem(get(index));
	}

	/** Returns the index in the entries list for the given item, or -1 if the item cannot be found. */
	@Override
	public int indexOf (final Object element) {
		final int initialSlot = findSlot(element);
		if (initialSlot < 0) {
			return -1;
		}
		return this.slots[initialSlot];
	}

	// endregion

	// region Array access

	/** Swaps two entries at the specified index. */
	public void swap (final int a, final int b) {
		// Only upper bounds are checked here. Negative indices fail on the array access.
		if (a >= size()) {
			throw new IndexOutOfBoundsException("first can't be >= size: " + a + " >= " + size());
		}
		if (b >= size()) {
			throw new IndexOutOfBoundsException("second can't be >= size: " + b + " >= " + size());
		}
		final Object[] entries = this.entries.items;
		final Object temp1 = entries[a];
		// Both slots are located before any entry is overwritten, because findSlotOfIndex needs
		// each element at its original position.
		final int index1 = findSlotOfIndex(temp1, a);
		final Object temp2 = entries[b];
		final int index2 = findSlotOfIndex(temp2, b);

		entries[a] = temp2;
		// Each slot follows its element to the other position. a == b leaves everything unchanged.
		slots[index1] = b;
		entries[b] = temp1;
		slots[index2] = a;
	}

	/** Sorts this list from smallest to biggest. Only works when the entries in the set implement {@link Comparable}. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sortNatural () {
		// Insertion sort through swap, so the slot table follows every move. Worst case is O(n²)
		// comparisons.
		for (int i = 1, n = size(); i < n; ++i) {
			int j = i;
			while (j > 0 && ((Comparable)get(j - 1)).compareTo(get(j)) > 0) {
				swap(j - 1, j);
				j--;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void sort (final Comparator<? super T> c) {
		// Same insertion sort with the given comparator. It is stable, because equal elements are
		// never swapped.
		for (int i = 1, n = size(); i < n; ++i) {
			int j = i;
			while (j > 0 && c.compare(get(j - 1), get(j)) > 0) {
				swap(j - 1, j);
				j--;
			}
		}
	}

	/** Shuffles the array in place. */
	public void shuffle () {
		for (int i = size() - 1; i >= 0; --i) {
			// Goes through swap so slots follow each move.
			swap(i, Rng.nextIntUpTo(i));
		}
	}

	/** Reverses the array order in place. */
	public void reverse () {
		final int reversed = size() - 1;
		// For odd sizes the middle element stays put. Size 5 swaps 0 with 4 and 1 with 3.
		final int n = size() / 2;
		for (int i = 0; i < n; i++) {
			swap(i, reversed - i);
		}
	}

	// endregion

	// region Remaining List operations

	/** Same as {@link #indexOf(Object)}, as every element is stored once. */
	@Override
	public int lastIndexOf (final Object key) {
		return indexOf(key);
	}

	@Override
	public ListIterator<T> listIterator () {
		return listIterator(0);
	}

	@Override
	public ListIterator<T> listIterator (final int index) {
		// Through a view of this set, so changes made by the iterator keep the hash slots in step.
		return new SubListView<T>(this, 0, size()).listIterator(index);
	}

	@Override
	public List<T> subList (final int fromIndex, final int toIndex) {
		return new SubListView<T>(this, fromIndex, toIndex);
	}

	// endregion

	// region Extras

	//region Hash-based overrides

	/** Hashes the elements position by position, as equals compares them. */
	@Override
	public int hashCode () {
		// Depends on element order, so the same elements in another order hash differently.
		int h = 1;
		for (int i = 0, n = size(); i < n; i++) {
			h = h * 31 + this.entries.items[i].hashCode();
		}
		return h;
	}

	/** Compares the elements position by position. */
	@Override
	public boolean equals (final Object o) {
		//noinspection SimplifiableIfStatement
		if (!(o instanceof OrderedSet)) {
			// Only another OrderedSet can be equal, and order matters.
			return false;
		}
		final OrderedSet<?> other;
		if ((other = (OrderedSet<?>)o).size() != size()) {
			return false;
		}
		final Object[] mine = this.entries.items;
		final Object[] theirs = other.entries.items;
		for (int i = 0, n = size(); i < n; i++) {
			if (!mine[i].equals(theirs[i])) {
				return false;
			}
		}
		return true;
	}

	//endregion

	/** Choice based on {@link Array#toString()}. */
	@Override
	public String toString () {
		return this.entries.toString();
	}

	@Override
	public Spliterator<T> spliterator () {
		return this.entries.spliterator();
	}

	/** Lazily creates the iterable used by {@link #iterator()}. */
	protected Iterable<T> iterable () {
		// Built once and reused by every iterator() call.
		if (this.iterable == null) {
			this.iterable = new LazyIterable<>(this, NestableArrayIterable::new);
		}
		return this.iterable;
	}

	@Override
	public Iterator<T> iterator () {
		return iterable().iterator();
	}

	public final Iterable<T> filter (final Predicate<T> predicate) {
		// Built once and reused for later filter calls.
		if (this.filter == null) {
			this.filter = new PredicateFilter<>();
		}
		return this.filter.filter(this, predicate);
	}

	/** Primarily used to create sets inside expressions. */
	public static <T> OrderedSet<T> of (final T... ts) {
		// Duplicates in ts are added once.
		final OrderedSet<T> set = new OrderedSet<>();
		set.addEach(ts);
		return set;
	}

	// endregion

	// region Helper Methods

	/** Returns a good size for a hash table for the given number of elements. */
	@SuppressWarnings("cast")
	private static int tableSize (final int capacity, final float loadFactor) {
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity must be >= 0: " + capacity);
		}
		// Example: capacity 0 still yields 2 slots. Capacity 100 needs 134, rounded up to 256.
		final int tableSize = MathUtils.nextPowerOfTwo(Math.max(2, (int)Math.ceil(capacity / loadFactor)));
		// 2^30 is the largest power of two an int array length can hold.
		if (tableSize > 1 << 30) {
			throw new IllegalArgumentException("The required capacity is too large: " + capacity);
		}
		return tableSize;
	}

	// endregion
}
