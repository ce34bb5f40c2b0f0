package ahf.gdx.collect;

import java.util.Iterator;

/**
 * <h3>Array iterable</h3>
 * <p>
 * Re-usable {@link Iterable} designed to iterate a {@link OrderedSet}. Holds two iterators and
 * hands them out in turn; handing out one invalidates the other, so calling {@link #iterator()}
 * during iteration makes the earlier iterator fail.
 * </p>
 */
public final strictfp class NestableArrayIterable<T> extends ThreadBoundIterable<T> {

    private final OrderedSet<T> set;
    private final boolean allowRemove;

    private ReusableArrayIterator<T> forward, backward;

    public NestableArrayIterable(OrderedSet<T> set) {
        this(set, true);
    }

    private NestableArrayIterable(OrderedSet<T> set, boolean allowRemove) {
        this.set = set;
        this.allowRemove = allowRemove;
    }

    @Override
    public final Iterator<T> iterator() {
        // Both iterators are built on first use and reused after, so loops allocate nothing.
        if (this.forward == null) {
            this.forward = new ReusableArrayIterator<T>(this.set, this.allowRemove);
            this.backward = new ReusableArrayIterator<T>(this.set, this.allowRemove);
        }
        // Hands out whichever is free and marks the other not in use, so a nested loop makes the
        // outer one throw on its next hasNext.
        if (!this.forward.inUse) {
            this.forward.index = 0;
            this.forward.inUse = true;
            this.backward.inUse = false;
            return this.forward;
        } else {
            this.backward.index = 0;
            this.backward.inUse = true;
            this.forward.inUse = false;
            return this.backward;
        }
    }
}
