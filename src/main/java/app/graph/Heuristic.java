package app.graph;

/**
 * An inexpensive estimate of the remaining cost from a node to the goal. It
 * should give a realistic approximation of that cost to ensure accurate
 * pathfinding results.
 * 
 */
public strictfp interface Heuristic {
    /**
     * Returns the estimate for the node stored in the {@link SearchNode}.
     */
    public default float estimateNode(SearchNode node) {
        // Only the node index is used; the result is added to the cost so far to order the open
        // heap.
        return estimate(node.index);
    }

    public float estimate(int index);
}
