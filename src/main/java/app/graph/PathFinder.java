/*
 * Finds a route over a HeuristicGraph with a best-first search in the style of A*, ordered by a
 * binary heap. search seeds the heap with the start node, then repeatedly pops the cheapest node,
 * closes it and relaxes each outgoing connection. It stops when a connection with negative cost
 * reaches the goal, or when the heap runs empty. nodeFor creates one SearchNode per index on first
 * use and reuses it across searches, with searchId telling fresh records from stale ones. On
 * success the route is rebuilt backwards from the goal through each node's stored connection
 * index.
 */
package app.graph;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BinaryHeap;

public final strictfp class PathFinder<N> {
    private BinaryHeap<SearchNode> openHeap;
    private HeuristicGraph<N> graph;
    private SearchNode currentNode;
    private SearchNode[] nodes;
    private SearchStats stats;
    /**
     * Stamp of the current search; nodeFor treats a SearchNode whose searchId differs as
     * unvisited.
     */
    private int searchId;

    public PathFinder(HeuristicGraph<N> graph, boolean trackStats) {
        this.graph = graph;

        // One slot per node index, so every index a connection returns must lie in [0,
        // nodeCount()).
        this.nodes = new SearchNode[graph.nodeCount()];

        this.openHeap = new BinaryHeap<>();
    }

    /**
     * Returns true and prepends the route's nodes to path when the goal is reached, or returns
     * false and leaves path untouched when the heap empties first. path is not cleared, so earlier
     * contents stay after the new nodes.
     */
    public final boolean search(int fromIndex, Heuristic heuristic,
            NodePath<N> path) {
        if (stats != null) {
            stats.neighborVisits = 0;
            stats.pushCount = 0;
            stats.maxOpenSize = 0;
        }

        // Incrementing past Integer.MAX_VALUE wraps to a negative value; the reset keeps the stamp
        // positive.
        searchId++;
        if (searchId < 0) searchId = 1;

        openHeap.clear();

        final SearchNode startNode = nodeFor(fromIndex);
        startNode.index = fromIndex;
        // The NULL direction code marks the start node as the root, which is where path
        // reconstruction stops.
        startNode.connectionIndex = Direction.NULL.code();
        startNode.costSoFar = 0;

        addToOpen(startNode, heuristic.estimateNode(startNode));

        currentNode = null;

        boolean found;

        for (;;) {
            currentNode = openHeap.pop();
            currentNode.state = SearchNode.STATE_CLOSED;

            Array<? extends GraphConnection> connections = graph
                    .connectionsFrom(currentNode.index);

            boolean abort = false;

            for (int i = 0, n = connections.size; i < n; i++) {
                if (stats != null) {
                    stats.neighborVisits++;
                }

                GraphConnection connection = connections.get(i);

                SearchNode neighborNode = nodeFor(connection.toNodeIndex());

                float nodeCost = connection.cost();

                // The goal uses the same cost formula with the sign removed, is closed, and ends
                // the search without draining the heap.
                if (nodeCost < 0) {
                    // negative cost: the neighbor is the goal //

                    neighborNode.costSoFar = currentNode.costSoFar
                            + neighborNode.heuristic * -nodeCost;
                    neighborNode.connectionIndex = connection.connectionIndex();

                    currentNode = neighborNode;
                    currentNode.state = SearchNode.STATE_CLOSED;

                    abort = true;
                    break;
                }

                // The step cost is the connection cost scaled by the target node's edgeCost
                // factor, held in its heuristic field; costSoFar 3, factor 2 and cost 1.5 give 3 +
                // 2 * 1.5 = 6.
                float newCost = currentNode.costSoFar
                        + neighborNode.heuristic * nodeCost;

                if (neighborNode.state == SearchNode.STATE_CLOSED) {
                    // closed: reopen if this path is cheaper //

                    if (neighborNode.costSoFar <= newCost) continue;

                    // Recovers the estimate part of the old priority instead of calling the
                    // heuristic again: priority 10 with costSoFar 6 leaves 4, so a new cost of 5
                    // gives priority 9.
                    float orgNodeRawCost = neighborNode.getValue()
                            - neighborNode.costSoFar;

                    neighborNode.costSoFar = newCost;
                    neighborNode.connectionIndex = connection.connectionIndex();
                    float cost = newCost + orgNodeRawCost;
                    addToOpen(neighborNode, cost);
                } else if (neighborNode.state == SearchNode.STATE_OPEN) {
                    // open: update if this path is cheaper //

                    if (neighborNode.costSoFar <= newCost) continue;

                    // The heap orders by the value fixed at insertion, so the node must leave
                    // before it is re-added with its lower priority.
                    openHeap.remove(neighborNode);

                    float orgNodeRawCost = neighborNode.getValue()
                            - neighborNode.costSoFar;

                    neighborNode.costSoFar = newCost;
                    neighborNode.connectionIndex = connection.connectionIndex();
                    float cost = newCost + orgNodeRawCost;
                    addToOpen(neighborNode, cost);
                } else {
                    // unvisited: add //

                    float nodeHeuristic = heuristic.estimateNode(neighborNode);
                    neighborNode.costSoFar = newCost;
                    neighborNode.connectionIndex = connection.connectionIndex();
                    float cost = newCost + nodeHeuristic;

                    addToOpen(neighborNode, cost);
                }
            }

            if (abort) {
                found = true;
                break;
            }

            if (openHeap.size <= 0) {
                found = false;
                break;
            }
        }

        if (!found) {
            return false;
        } else {
            SearchNode current = currentNode;

            // Walks from the goal back toward the start, asking the graph which node each stored
            // connection index came from; the start node itself is never added to path.
            while (current
                    .connectionIndex != Direction.NULL.code()) {
                N node = graph.nodeAt(current.index);
                path.addFirst(node);

                int newCurrentIndex = graph.connectionIndexOf(current.index,
                        current.connectionIndex);

                current = nodes[newCurrentIndex];
            }

            return true;
        }
    }

    private void addToOpen(SearchNode addMe, float cost) {
        openHeap.add(addMe, cost);
        addMe.state = SearchNode.STATE_OPEN;

        if (stats != null) {
            stats.pushCount++;
            stats.maxOpenSize = Math.max(stats.maxOpenSize, openHeap.size);
        }
    }

    /**
     * Returns the reusable record for index, creating it on first use and resetting its state and
     * edge cost factor only when another search last touched it. A stale costSoFar is harmless,
     * because search reads it only for open or closed nodes.
     */
    private SearchNode nodeFor(int index) {
        SearchNode node = nodes[index];
        if (node != null) {
            if (node.searchId != searchId) {
                node.state = SearchNode.STATE_UNVISITED;
                node.searchId = searchId;
                node.heuristic = graph.edgeCost(index);
            }
        } else {
            nodes[index] = node = new SearchNode();
            node.index = index;
            node.searchId = searchId;
            node.heuristic = graph.edgeCost(index);
        }

        return node;
    }
}
