package ahf.gdx.collect;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <h3>Array iterator</h3>
 * <p>
 * Re-usable {@link Iterator} over the entries of an {@link OrderedSet}. It stops working once
 * {@link #inUse} is cleared by its owning iterable, so it can be used <i>sequentially</i> but
 * not <i>nested</i>.
 * </p>
 */
public final strictfp class ReusableArrayIterator<T> implements Iterable<T>, Iterator<T> {
    private final OrderedSet<T> list;
    private final Array<T> items;
    private final boolean allowRemove;
    /* package */ int index;
    /* package */ boolean inUse = true;

    public ReusableArrayIterator(OrderedSet<T> list, boolean allowRemove) {
        this.list = list;
        // Reads the set's entries array directly; iteration follows its current size.
        this.items = list.entries;
        this.allowRemove = allowRemove;
    }

    @Override
    public final boolean hasNext() {
        if (!this.inUse)
            throw new GdxRuntimeException("#iterator() cannot be used nested.");
        return this.index < this.items.size;
    }

    @Override
    public final T next() {
        // The bounds check comes first, so past the end throws NoSuchElementException even when no
        // longer in use.
        if (this.index >= this.items.size)
            throw new NoSuchElementException(String.valueOf(this.index));
        if (!this.inUse)
            throw new GdxRuntimeException("#iterator() cannot be used nested.");
        return this.items.items[this.index++];
    }

    @Override
    public final void remove() {
        if (!this.allowRemove)
            throw new GdxRuntimeException("Remove not allowed.");
        // Must follow next: steps back to the last returned entry and removes it, leaving index
        // there, so the next call reads that slot again.
        this.index--;
        this.list.remove(this.items.items[this.index]);
    }

    @Override
    public final Iterator<T> iterator() {
        return this;
    }
}
