package app.graph;

/**
 * A {@link GraphConnection} represents a weighted, directional edge between two
 * nodes in a {@link Graph}. It can represent the distance or cost to travel
 * from one node to the other.
 *
 */
public interface GraphConnection {
    /** Returns the index of the connected node to search next. */
    public int toNodeIndex();

    /** Returns the index of this connection. */
    public byte connectionIndex();

    /**
     * Returns the non-heuristic cost (often but not always the distance)
     * between the two nodes represented by this connection. A negative value
     * marks the connected node as the goal and ends the search there.
     */
    public float cost();
}
