/*
 * Walks a libGDX Queue by index with one element of look-ahead, reading size and each element
 * inside a block locked on the queue. With SynchronizedQueue, whose methods lock on that same
 * object, each check-and-get pair cannot interleave with its mutators. Null elements are returned,
 * not skipped. QueueIterable clears inUse to retire an iterator.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Queue;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final strictfp class QueueElementIterator<T> implements Iterable<T>, Iterator<T> {

    private final Queue<T> queue;
    private final boolean allowRemove;
    private boolean hasNext;
    private T current;
    private int index;

    /* package */ boolean inUse = true;

    public QueueElementIterator(Queue<T> queue, boolean allowRemove) {
        this.queue = queue;
        this.allowRemove = allowRemove;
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

    private void advance() {
        if (!this.inUse)
            throw new RuntimeException("#iterator() cannot be used nested.");
        Queue<T> queue = this.queue;
        synchronized (queue) {
            if (++this.index >= queue.size)
                this.hasNext = false;
            else
                this.current = queue.get(this.index);
        }
    }

    @Override
    public final void remove() {
        if (!this.allowRemove)
            throw new GdxRuntimeException("Remove not allowed.");
        // Same step-back as the list iterator. After the element at index 2 is returned, index
        // holds 3; removing slot 2 and leaving index at 1 makes advance reread slot 2, which now
        // holds the former slot 3.
        this.index--;
        this.queue.removeIndex(this.index);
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
