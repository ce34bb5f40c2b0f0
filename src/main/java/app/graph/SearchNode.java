package app.graph;

import com.badlogic.gdx.utils.BinaryHeap;

/** Used for graph traversal, e.g. by {@link PathFinder}. */
final strictfp class SearchNode extends BinaryHeap.Node {
    public static final byte STATE_UNVISITED = 0;
    public static final byte STATE_OPEN = 1;
    public static final byte STATE_CLOSED = 2;

    int index;

    float costSoFar;

    /**
     * The edgeCost factor, multiplied into each connection cost entering this node.
     */
    float heuristic;

    /**
     * The connection from the predecessor; Direction.NULL marks the search start.
     */
    byte connectionIndex;

    byte state;

    /**
     * This is used to keep track of whether this node has been visited during a
     * particular search.
     */
    int searchId;

    public SearchNode() {
        // The heap value is set again on each add, so this 0 is only a placeholder.
        super(0.0F);
    }
}
