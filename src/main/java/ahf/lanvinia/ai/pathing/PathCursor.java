package ahf.lanvinia.ai.pathing;

import app.graph.NodePath;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.ai.pfa.SmoothableGraphPath;
import com.badlogic.gdx.math.Vector2;

import java.io.IOException;
import java.util.Iterator;

/**
 * Holds a reference to the next node in a path.
 */
public class PathCursor extends NodePath<Vector2> implements SmoothableGraphPath<Vector2, Vector2> {
    /** The index of the marked node in the current path */
    private int startIndex;
    /** The index of the current node in the current path */
    private int index;

    /** Constructor */
    public PathCursor() {
    }

    /**
     * Constructor.
     *
     * @param initialCapacity
     *            the capacity of the path
     */
    public PathCursor(final int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Constructor for serialized data.
     *
     * @param in
     *            the source data
     */
    public PathCursor(final DataReader in) {
        // A varint count followed by that many Vector2 values, the same layout writeTo produces.
        final int size = in.readVarInt(true);
        this.ensureCapacity(size);
        for (int i = 0; i < size; ++i) {
            this.add(in.readVector2());
        }
    }

    /**
     * Saves this path to the given output.
     *
     * @param out
     *            the destination data
     * @throws IOException
     */
    public final strictfp void writeTo(final DataWriter out) throws IOException {
        out.writeVarint(this.size);
        for (final Iterator<?> it = this.iterator(); it.hasNext();) {
            out.writeVector2((Vector2) it.next());
        }
    }

    /**
     * Reset the path to the starting point.
     */
    public final strictfp void reset() {
        // Only the cursor moves; the nodes and the mark are kept.
        this.index = 0;
    }

    /**
     * Marks the current node index in the path.
     */
    public final strictfp void mark() {
        this.startIndex = this.index;
    }

    /**
     * Retrieves the marked node index.
     *
     * @return the marked node index
     */
    public final strictfp int getMark() {
        return this.startIndex;
    }

    /**
     * @return the number of steps between the current position and the last marked one
     */
    public final strictfp int remaining() {
        // Negative if the cursor is now before the mark, for example after reset.
        return this.index - this.startIndex;
    }

    @Override
    public strictfp void truncatePath(final int newSize) {
        // Drops the last size - newSize nodes by moving tail back. Storage is circular, so a
        // negative tail wraps to the end of the array: with length 16, tail 2 and size 5 cut to 2,
        // tail goes to -1, then 15.
        this.tail -= this.size - newSize;
        this.size = newSize;
        if (this.tail < 0) {
            this.tail = this.values.length + this.tail;
        }
    }

    public strictfp boolean hasNext() {
        // False on the last node, so the cursor never steps past size - 1 here.
        return this.index < this.size - 1;
    }

    public final strictfp boolean isFinished() {
        return this.isEmpty() || this.index >= this.size;
    }

    /**
     * Progresses to the next path step
     *
     * @return the new current step
     */
    public final strictfp Vector2 advance() {
        if (!this.hasNext()) {
            // Past the last node, the index is set to size so that isFinished becomes true, and
            // null is returned.
            return (this.index = this.size) > 0 ? null : null;
        }
        this.index++;
        return this.current();
    }

    /**
     * Retrieves the current node for path traversal.
     *
     * @return the current node, or null if the index is out of range
     */
    public final strictfp Vector2 current() {
        // Yields null for any out-of-range index, including the -1 left by selectNearest on an
        // empty path.
        return (this.index < this.size && this.index >= 0) ? this.get(this.index) : null;
    }

    /**
     * @return the current node index
     */
    public final strictfp int getIndex() {
        return this.index;
    }

    /**
     * Selects the nearest node of the given point.
     *
     * @param vec
     *            the search location
     */
    public strictfp void selectNearest(final Vector2 vec) {
        float md = Float.MAX_VALUE;
        // Stays -1 when the path is empty. Squared distance keeps the same ordering, and a tie
        // keeps the earlier node.
        int bi = -1;
        for (int i = 0; i < this.size; i++) {
            final float d = this.get(i).dst2(vec);
            if (d < md) {
                md = d;
                bi = i;
            }
        }

        this.index = bi;
    }

    public Object[] toArray() {
        final Vector2[] arr = new Vector2[this.size];
        for (int i = 0; i < this.size; ++i) {
            arr[i] = this.get(i);
        }
        return arr;
    }

    public Object remove() {
        final Vector2 removed = this.removeIndex(this.index);
        // Steps the cursor back so the next advance lands on the node that followed the removed
        // one.
        --this.index;
        return removed;
    }

    @Override
    public Vector2 getNodePosition(final int index) {
        return this.get(index);
    }
}
