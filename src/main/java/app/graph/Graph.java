package app.graph;

import com.badlogic.gdx.utils.Array;

/**
 * Interface for a graph whose nodes are referenced by integer indices.
 * 
 */
public interface Graph<N> {
    /**
     * Returns the {@link Connection}s leading away from the node at
     * nodeIndex.
     */
    public Array<? extends Connection> getConnections(int nodeIndex);

    /** Returns the number of nodes in this graph. */
    public int getNodeCount();

    /** Returns the node at the specified index. */
    public N getNode(int index);

    /**
     * Returns the index of the node linked to fromNodeIndex by the given
     * connection index.
     */
    public int getIndex(int fromNodeIndex, byte connectionIndex);
}
