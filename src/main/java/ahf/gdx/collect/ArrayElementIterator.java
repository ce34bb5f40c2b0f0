/*
 * Iterates a libGDX Array, skipping null slots and keeping one element of look-ahead in current,
 * so hasNext only reads a flag. An owning iterable such as ArrayIterable hands out two of these in
 * turn and clears inUse on the idle one, which makes that one's next advance throw. The iterator
 * returns itself from iterator, so it can sit in a for-each loop and be restarted with reset.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final strictfp class ArrayElementIterator<T> implements Iterable<T>, Iterator<T> {

    private final Array<T> array;
    private final boolean allowRemove;
    private boolean hasNext;
    private T current;
    private int index;
    private int lastIndex;

    /* package */ boolean inUse = true;

    public ArrayElementIterator(Array<T> array, boolean allowRemove) {
        this.array = array;
        this.allowRemove = allowRemove;
        // Finds the first non-null element at once, so hasNext is valid before the first call to
        // next.
        this.reset();
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final T next() {
        if (!this.hasNext)
            throw new NoSuchElementException(String.valueOf(this.index));
        T current = this.current;
        // Kept apart from index because advance moves index past any nulls to the look-ahead slot.
        this.lastIndex = this.index;
        this.advance();
        return current;
    }

    // Moves to the next non-null element, skipping nulls
    private void advance() {
        while (true) {
            if (!this.inUse)
                throw new RuntimeException("#iterator() cannot be used nested.");
            T[] items = this.array.items;
            // Stops at the logical size or the backing array's length, whichever comes first;
            // items is re-read on each step because Array swaps in a larger array when it grows.
            if (++this.index >= this.array.size || this.index >= items.length) {
                break;
            }

            this.current = items[this.index];
            if (this.current != null)
                return;
        }
        this.hasNext = false;
    }

    @Override
    public final void remove() {
        if (!this.allowRemove)
            throw new RuntimeException("Remove not allowed.");
        // index sits on the look-ahead; lastIndex holds the element last returned, and stepping
        // back before it lets advance revisit the shifted slots.
        this.array.removeIndex(this.lastIndex);
        this.index = this.lastIndex - 1;
        this.advance();
    }

    public final void reset() {
        this.index = -1;
        this.hasNext = true;
        this.advance();
    }

    @Override
    public final Iterator<T> iterator() {
        return this;
    }

}
