/*
 * Keeps a queue of events on an integer clock. schedule chains each new event after the later of
 * the current time and the previous due tick, so events line up in due order and advance only
 * needs to check the head. advance moves the clock, sends onUpdate for the head event, and expires
 * each head whose due tick has passed, calling onExpired and then each listener's onRemoved. read
 * and write use the same field order: clock, last due tick, count, then value, duration and due
 * tick for each event.
 */
package ahf.gdx.collect;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Queue;

import java.io.IOException;
import java.util.Iterator;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * {@link Timeline} contains {@link Event}s.
 */
public strictfp class Timeline<T> implements Iterable<Event<T>> {

    private Queue<Event<T>> events = new Queue<Event<T>>();

    private int time, lastDue;

    /**
     * Each listener loop is wrapped in begin and end, which defer removals from this array until
     * the loop ends.
     */
    private DelayedRemovalArray<TimelineListener<T>> listeners = new DelayedRemovalArray<TimelineListener<T>>(0);

    public final void read(DataReader in, Function<DataReader, T> readValue) {

        this.time = in.readVarInt(true);
        this.lastDue = in.readVarInt(true);

        int count = in.readVarInt(true);
        this.events.ensureCapacity(count);

        for (int i = 0; i < count; ++i) {
            T value = readValue.apply(in);
            int dur = in.readVarInt(true);
            Event<T> event = new Event<T>(this, value, dur);
            // Read events keep their stored due tick and are appended after any events already
            // held; enqueue sends onAdded for each one.
            event.due = in.readVarInt(true); // Restore stored due time

            this.enqueue(event);
        }

    }

    public final void write(DataWriter out, BiConsumer<DataWriter, T> writeValue) throws IOException {
        out.writeVarint(this.time);
        out.writeVarint(this.lastDue);
        out.writeVarint(this.events.size);
        for (Event<T> evt : this.events) {
            writeValue.accept(out, evt.value);
            out.writeVarint(evt.duration);
            out.writeVarint(evt.due);
        }

    }

    public final Event<T> schedule(T value, int durationF) {
        Event<T> evt = new Event<T>(this, value, durationF);
        // For example, time 10, lastDue 15 and duration 5 give due 20; at time 30 the same call
        // would give 35, so due ticks never go backwards.
        evt.due = Math.max(this.time, this.lastDue) + evt.duration;
        this.lastDue = evt.due;

        this.enqueue(evt);

        return evt;
    }

    private void enqueue(Event<T> evt) {
        this.events.addLast(evt);

        this.listeners.begin();
        for (int i = 0, mi = this.listeners.size; i < mi; ++i) {
            this.listeners.get(i).onAdded(evt.value);
        }
        this.listeners.end();
    }

    public final void advance(int delta) {

        this.time += delta;

        // For example, time 18 plus delta 5 gives 23. A head due at 20 gets onUpdate and is then
        // removed; the next head, due at 25, gets onUpdate and stops the loop.
        while (this.events.size > 0) {
            Event<T> evt = this.events.first();

            evt.getProgress();

            this.listeners.begin();
            for (int i = 0, mi = this.listeners.size; i < mi; ++i) {
                this.listeners.get(i).onUpdate(evt);
            }
            this.listeners.end();

            if (evt.getRemaining() > 0)
                break;
            this.events.removeFirst();
            this.onExpired(evt.value);

            this.listeners.begin();
            for (int i = 0, mi = this.listeners.size; i < mi; ++i) {
                this.listeners.get(i).onRemoved(evt.value);
            }
            this.listeners.end();

        }
    }

    /**
     * Hook for subclasses, empty here; it runs after the event has left the queue and before the
     * onRemoved listeners.
     */
    protected void onExpired(T value) {

    }

    public final int size() {
        return this.events.size;
    }

    public final boolean isEmpty() {
        return this.size() == 0;
    }

    public final void addListener(TimelineListener<T> listener) {
        this.listeners.add(listener);
    }

    @Override
    public Iterator<Event<T>> iterator() {
        return this.events.iterator();
    }

    public final int getTime() {
        return this.time;
    }

}
