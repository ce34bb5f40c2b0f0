package ahf.gdx.collect;

import com.badlogic.gdx.utils.Queue;

import java.util.Iterator;

/**
 * <h3>Queue iterable</h3>
 * <p>
 * Re-usable {@link Iterable} designed to iterate a {@link Queue}. Holds two iterators and hands
 * them out in turn; handing out one invalidates the other, so calling {@link #iterator()} during
 * iteration makes the earlier iterator fail.
 * </p>
 */
public final strictfp class QueueIterable<T> extends ThreadBoundIterable<T> {

    private final Queue<T> queue;
    private final boolean allowRemove;

    private QueueElementIterator<T> forward, backward;

    public QueueIterable(Queue<T> queue) {

        this(queue, true);
    }

    private QueueIterable(Queue<T> queue, boolean allowRemove) {
        this.queue = queue;
        this.allowRemove = allowRemove;
    }

    @Override
    public final Iterator<T> iterator() {
        // Built on first use and reused, so loops allocate nothing.
        if (this.forward == null) {
            this.forward = new QueueElementIterator<T>(this.queue, this.allowRemove);
            this.backward = new QueueElementIterator<T>(this.queue, this.allowRemove);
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
