package ahf.gdx.collect;

import java.util.Iterator;

/**
 * <h3>List iterable</h3>
 * <p>
 * Re-usable {@link Iterable} designed to iterate a {@link OrderedSet}. Holds two iterators and
 * hands them out in turn; handing out one invalidates the other, so calling {@link #iterator()}
 * during iteration makes the earlier iterator fail.
 * </p>
 */
public final strictfp class ListIterable<T> extends ThreadBoundIterable<T> {

    private final OrderedSet<T> list;
    private final boolean allowRemove;

    private ListElementIterator<T> forward, backward;

    public ListIterable(OrderedSet<T> list) {

        this(list, true);
    }

    private ListIterable(OrderedSet<T> list, boolean allowRemove) {
        this.list = list;
        this.allowRemove = allowRemove;
    }

    @Override
    public final Iterator<T> iterator() {
        // Built on first use and reused, so loops allocate nothing.
        if (this.forward == null) {
            this.forward = new ListElementIterator<T>(this.list, this.allowRemove);
            this.backward = new ListElementIterator<T>(this.list, this.allowRemove);
        }
        // inUse is set before reset, since reset advances and that throws when not in use. A
        // nested loop makes the outer iterator throw.
        if (!this.forward.inUse) {
            this.forward.inUse = true;
            this.backward.inUse = false;
            this.forward.reset();
            return this.forward;
        } else {
            this.backward.inUse = true;
            this.forward.inUse = false;
            this.backward.reset();
            return this.backward;
        }
    }

}
