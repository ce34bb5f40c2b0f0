/*
 * Builds a layered network of cells around spread sources and converts it into animated tiles.
 * Each addSource creates a node for the source and links it to its eight neighbours, creating any
 * missing neighbour at level 0 if it lies on the map and inside the region. FlowNode.link sorts
 * each linked pair into parent and child by level. collectTiles emits one FlowTile per node, with
 * an edge mask and a time window, and then empties the graph.
 */
package ahf.lanvinia.conquest;

import ahf.gdx.action.BitGrid;
import ahf.gdx.d.direction.Direction8;
import ahf.lanvinia.map.MapView;
import com.badlogic.gdx.utils.IntMap;

import java.util.Collection;

/**
 * Like a sorted & directed graph of a flood fill.
 */
final class FlowGraph
{
    private final IntMap<FlowNode> nodes = new IntMap<FlowNode>(64);
    /**
     * Rises by 1000 for each source and is reset to 1000 by collectTiles. FlowNode keeps only
     * rawLevel modulo 1000 as its level, so these thousands never reach the level itself.
     */
    private int counter;

    public final strictfp void addSource(int x, int y, BitGrid region)
    {
        counter += 1000;
        FlowNode node = nodes.get(MapView.pack(x, y));
        // A position that already has a node is left as it is, even though the counter has already
        // risen.
        if(node != null)
            return;
        
        node = new FlowNode(x, y, counter);

        for (final Direction8 facing : Direction8.VALUES)
        {
            final int cx = x + facing.getDx();
            final int cy = y + facing.getDy();

            FlowNode child = nodes.get(MapView.pack(cx, cy));
            if (child == null)
            {
                // Only new neighbours are limited to the map and the region; an existing node is
                // linked wherever it lies.
                if(!MapView.isInsideMap(cx, cy) || !region.isSet(cx, cy))
                    continue;
                
                child = new FlowNode(cx, cy, 0);
                nodes.put(MapView.pack(cx, cy), child);
            }
            node.link(facing, child);
        }

        nodes.put(MapView.pack(x, y), node);
    }

    public final strictfp void collectTiles(BitGrid fill, Collection<FlowTile> tiles)
    {
        counter = 1000;
        
        for (final FlowNode node : nodes.values())
        {
            // The mask gets a bit for each direction that holds a child, and for each neighbour
            // that is inside the map and set in fill.
            int edges = 0;

            for(final Direction8 edge : node.children.keySet())
            {
                edges = edge.withBit(edges);
            }
                        
            for (final Direction8 facing : Direction8.VALUES)
            {
                final int cx = node.x + facing.getDx();
                final int cy = node.y + facing.getDy();

                if (!MapView.isInsideMap(cx, cy) || !fill.isSet(cx, cy))
                    continue;
                
                edges = facing.withBit(edges);
            }

            // The tile runs from the earliest end among its parents to the node's own ratio.
            tiles.add(new FlowTile(node.x, node.y, edges, node.minRatio(), node.ratio()));
        }
        nodes.clear();
    }
}
