package ahf.gdx.collect;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * <h3>Array iterable</h3>
 * <p>
 * Re-usable {@link Iterable} designed to iterate an {@link Array}. Holds two iterators and hands
 * them out in turn; handing out one invalidates the other, so calling {@link #iterator()} during
 * iteration makes the earlier iterator fail.
 * </p>
 */
public final strictfp class ArrayIterable<T> extends ThreadBoundIterable<T> {

    private final Array<T> array;
    private final boolean allowRemove;

    private ArrayElementIterator<T> forward, backward;

    public ArrayIterable(Array<T> array) {

        this(array, true);
    }

    private ArrayIterable(Array<T> array, boolean allowRemove) {
        this.array = array;
        this.allowRemove = allowRemove;
    }

    @Override
    public final Iterator<T> iterator() {
        // Built on first use and reused, so loops allocate nothing.
        if (this.forward == null) {
            this.forward = new ArrayElementIterator<T>(this.array, this.allowRemove);
            this.backward = new ArrayElementIterator<T>(this.array, this.allowRemove);
        }
        // inUse is set before reset because reset advances, which throws when not in use. Handing
        // one out invalidates the other.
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
