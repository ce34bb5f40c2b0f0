package app.graph;

import com.badlogic.gdx.ai.pfa.GraphPath;
import com.badlogic.gdx.utils.Queue;

/**
 * Essentially just a list of nodes leading to a goal.
 * 
 */
public strictfp class NodePath<T> extends Queue<T> implements GraphPath<T> {
    /** Creates a path of arbitrary size. */
    public NodePath() {
    }

    /** Creates a path with initial space for the specified number of nodes. */
    public NodePath(int count) {
        super(count);
    }

    /** Returns the number of nodes in this path. */
    @Override
    public int getCount() {
        return size;
    }

    /**
     * Returns {@code true} if this path is empty (i.e. no nodes).
     */
    @Override
    public boolean isEmpty() {
        return size <= 0;
    }

    /** Appends the node, as {@link #addLast} does. */
    @Override
    public void add(T node) {
        addLast(node);
    }

    /** Appends every node in order, as {@link #addLast} does. */
    public void addAll(Iterable<? extends T> nodes) {
        for (T node : nodes)
            addLast(node);
    }

    /**
     * Prepends the {@code node} to the beginning of this path <em>ONLY</em> if
     * this path is empty or the node isn't already at the beginning of this
     * path.
     */
    @Override
    public void addFirst(T node) {
        // Only the current first node is checked, so the same node can still appear elsewhere in
        // the path. The node must be non-null.
        if (isEmpty() || !node.equals(first()))
            super.addFirst(node);
    }

    /**
     * Appends the {@code node} to the end of this path <em>ONLY</em> if this
     * path is empty or the node isn't already at the end of this path.
     */
    @Override
    public void addLast(T node) {
        if (isEmpty() || !node.equals(last()))
            super.addLast(node);
    }

    /** Reverses the order of the nodes in this path. */
    @Override
    public void reverse() {
        // Swaps mirrored pairs up to size / 2. For size 5 it swaps (0,4) and (1,3), and the middle
        // node stays put.
        for (int i = 0, n = size >> 1, j = size - 1; i < n; i++, j--)
            swapNodes(i, j);
    }

    /** Swaps the nodes at the specified indices. */
    public void swapNodes(int index1, int index2) {
        T n1 = get(index1);
        set(index1, get(index2));
        set(index2, n1);
    }

    /** Sets the element at the specified location. */
    public T set(int index, T o) {
        if (index < 0)
            throw new IndexOutOfBoundsException(
                    "index can't be < 0: " + index);
        if (index >= size)
            throw new IndexOutOfBoundsException(
                    "index can't be >= size: " + index + " >= " + size);

        Object[] values = this.values;
        // Ring buffer: head + index can pass the array end, and one subtraction is enough because
        // index < size <= values.length.
        int oldBack = (head + index);
        if (oldBack >= values.length) {
            oldBack -= values.length;
        }
        T t = (T) values[oldBack];
        values[oldBack] = o;
        return t;
    }
}
