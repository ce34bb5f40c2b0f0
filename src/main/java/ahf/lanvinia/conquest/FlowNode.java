/*
 * A node of a flow graph whose levels settle like a breadth-first distance. Each linked neighbour
 * one level lower is stored as a parent, and each one a level higher as a child. The parents and
 * children maps mirror each other, because attach records every pair on both nodes under opposite
 * directions. link joins only nodes exactly one level apart. It lowers a node that sits too high
 * and re-links all of that node's old neighbours. ratio and minRatio then turn level and subtree
 * depth into an animation window.
 */
package ahf.lanvinia.conquest;

import ahf.gdx.d.direction.Direction8;

import java.util.EnumMap;
import java.util.Map;

final class FlowNode
{
    private final EnumMap<Direction8, FlowNode> parents = new EnumMap<Direction8, FlowNode>(Direction8.class);
    final EnumMap<Direction8, FlowNode> children = new EnumMap<Direction8, FlowNode>(Direction8.class);
    
    final int x;
    final int y;
    
    private int rawLevel;
    private int cachedDepth = -1;
    
    public FlowNode(int x, int y, int rawLevel)
    {
        this.x = x;
        this.y = y;
        this.rawLevel = rawLevel;
    }
    
    public final strictfp void link(Direction8 from, FlowNode node)
    {
        FlowNode parent = this;
        FlowNode child = node;
        
        while(true)
        {
            int nextLevel = child.rawLevel + 1;
            // Example: a parent at 5 and a child at 2 give 3. The parent drops to 3, loses all its
            // links and takes the child as its parent.
            if(nextLevel < parent.rawLevel)
            {
                parent.rawLevel = nextLevel;
                
                if(!parent.parents.isEmpty())
                {
                    // Each detach calls link again from the old neighbour, so the lowered level
                    // keeps spreading through the network.
                    for(final Map.Entry<Direction8, FlowNode> entry : parent.parents.entrySet())
                        parent.detach(entry.getKey(), entry.getValue());
                    
                    parent.parents.clear();
                }
                
                if(!parent.children.isEmpty())
                {
                    for(final Map.Entry<Direction8, FlowNode> entry : parent.children.entrySet())
                        entry.getValue().detach(entry.getKey().opposite(), parent);
                    
                    parent.children.clear();
                }
                
                parent.attach(from, child);
                return;
            }
            
            if(nextLevel == parent.rawLevel)
            {
                parent.attach(from, child);
                return;
            }

            // When the child sits at least one level higher, the roles and the direction swap and
            // the check repeats. Equal levels fall through to the return and stay unlinked.
            if(child.rawLevel >= parent.rawLevel + 1)
            {
                final FlowNode tmp = child;
                child = parent;
                parent = tmp;
                from = from.opposite();
                continue;
            }
            return;
        }
    }

    private strictfp void attach(Direction8 from, FlowNode child)
    {
        parents.put(from, child);
        child.children.put(from.opposite(), this);
    }

    private strictfp void detach(Direction8 from, FlowNode child)
    {
        final Direction8 opposite = from.opposite();
        parents.remove(from);
        child.children.remove(opposite);
        child.link(opposite, this);
    }
    
    private strictfp int getLevel()
    {
        // Drops the thousands that FlowGraph adds per source.
        return rawLevel % 1000;
    }
    
    public final strictfp float minRatio()
    {
        // A node without parents starts at 0. Otherwise it starts when its earliest-finishing
        // parent ends.
        if(parents.isEmpty())
            return 0;
        
        float min = Float.MAX_VALUE;
        for(final FlowNode parent : parents.values())
            min = Math.min(min, parent.ratio());
        return min;
    }
    
    public final strictfp float ratio()
    {
        // Example: a node at level 1 whose deepest descendant leaf is at level 3 gives 2/4 = 0.5.
        // Any leaf gets (1+L)/(1+L) = 1.
        return (1f + getLevel()) / (1f + computeDepth());
    }
    
    private strictfp int computeDepth()
    {
        // A leaf's depth is its own level, and an inner node takes the largest depth below it, at
        // least 1. Only a positive result counts as cached.
        if(cachedDepth > 0)
        {
            return cachedDepth;
        }
        else if(children.isEmpty())
        {
            cachedDepth = getLevel();
            return cachedDepth;
        }
        else
        {
            cachedDepth = 1;
            for(final FlowNode child : children.values())
                cachedDepth = Math.max(cachedDepth, child.computeDepth());
            return cachedDepth;
        }
    }
}
