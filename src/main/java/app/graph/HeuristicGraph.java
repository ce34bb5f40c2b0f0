package app.graph;

/**
 * A {@link Graph} extension whose nodes carry a cost factor that scales the
 * cost of the connections leading into them.
 * 
 */
public interface HeuristicGraph<N> extends Graph<N> {
    /**
     * A factor that scales the cost of every connection entering the node at index.
     */
    public float edgeCost(int index);
}
