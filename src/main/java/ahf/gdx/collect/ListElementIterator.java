/*
 * Walks the entries Array of an OrderedSet in order, skipping null slots and keeping the next
 * non-null entry as look-ahead in current. remove deletes through the set itself. The iterator
 * returns itself from iterator, and it throws on its next advance once ListIterable clears inUse.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final strictfp class ListElementIterator<T> implements Iterable<T>, Iterator<T> {

    private final OrderedSet<T> list;
    private final Array<T> items;
    private final boolean allowRemove;
    private boolean hasNext;
    private T current;
    private int index;

    /* package */ boolean inUse = true;

    public ListElementIterator(OrderedSet<T> list, boolean allowRemove) {
        this.list = list;
        this.allowRemove = allowRemove;
        // Keeps the set's entries Array once; its items array is re-read in advance because growth
        // can replace it.
        this.items = list.entries;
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
        this.advance();
        return current;
    }

    // Moves to the next non-null entry, skipping nulls
    private void advance() {
        while (true) {
            if (!this.inUse)
                throw new RuntimeException("#iterator() cannot be used nested.");
            T[] array = this.items.items;
            if (++this.index >= this.items.size || this.index >= array.length) {
                break;
            }

            this.current = array[this.index];
            if (this.current != null)
                return;
        }
        this.hasNext = false;
    }

    @Override
    public final void remove() {
        if (!this.allowRemove)
            throw new RuntimeException("Remove not allowed.");
        // index sits one past the entry last returned when no nulls were skipped. The code steps
        // back to that entry, removes it through the set, then steps back again so advance lands
        // on the slot the following entry shifted into.
        this.index--;
        this.list.remove(this.items.items[this.index]);
        this.index--;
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
