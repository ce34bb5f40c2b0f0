package app.graph;

import com.badlogic.gdx.utils.Array;

/**
 * Interface for a graph whose nodes are referenced by integer indices.
 * 
 */
public interface Graph<N> {
    /**
     * Returns the {@link GraphConnection}s leading away from the node at
     * nodeIndex.
     */
    public Array<? extends GraphConnection> connectionsFrom(int nodeIndex);

    /** Returns the number of nodes in this graph. */
    public int nodeCount();

    /** Returns the node at the specified index. */
    public N nodeAt(int index);

    /**
     * Returns the index of the node linked to fromNodeIndex by the given
     * connection index.
     */
    public int connectionIndexOf(int fromNodeIndex, byte connectionIndex);
}
