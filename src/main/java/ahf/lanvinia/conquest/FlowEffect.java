/*
 * Animates two sets of tiles, one built from positive sources and one from negative sources, each
 * source kept in its own graph. start turns both graphs into tiles, with positive tiles in the
 * buffer's current slot and negative tiles in its next slot, and resets the clock. Each update
 * then drives positive tiles forward and negative tiles backward. start, update and render all
 * lock on this object because they share the tile buffer.
 */
package ahf.lanvinia.conquest;

import ahf.gdx.collect.ArrayView;
import ahf.gdx.action.BitGrid;
import ahf.gdx.lazy.ring.DoubleBufferArray;
import ahf.gdx.render.ShaderPass;
import app.lanvinia.GameApp;
import com.badlogic.gdx.math.MathUtils;

/**
 * Represents an animated diffusion effect.
 */
public final strictfp class FlowEffect
{
    private final FlowGraph positiveGraph = new FlowGraph();
    private final FlowGraph negativeGraph = new FlowGraph();

    private final DoubleBufferArray<FlowTile> tiles = new DoubleBufferArray<FlowTile>(false, 64, 2);

    private float elapsed;
    private float duration;
    
    public final void addPositive(int x, int y, BitGrid region)
    {
        positiveGraph.addSource(x, y, region);
    }
    
    public final void addNegative(int x, int y, BitGrid region)
    {
        negativeGraph.addSource(x, y, region);
    }
    
    public final synchronized void start(BitGrid visited)
    {
        // Rotating the buffer and then emptying both slots drops any tiles from an earlier run.
        tiles.advance();
        tiles.current().size = 0;
        tiles.next().size = 0;
        // collectTiles empties each graph, so sources must be added again before the next start.
        positiveGraph.collectTiles(visited, new ArrayView<>(tiles.current()));
        negativeGraph.collectTiles(visited, new ArrayView<>(tiles.next()));
        elapsed = 0f;
        duration = GameApp.engine.getProgress();
    }
    
    public final synchronized boolean update(float delta)
    {
        // Once elapsed time passes the duration, no further time is added.
        if(elapsed > duration)
            return false;
        
        elapsed += delta;
        
        if(tiles.current().isEmpty() && tiles.next().isEmpty())
            return false;
        
        // Example: elapsed 0.5 of a duration of 2 gives 0.25, so positive tiles sit at 0.25 and
        // negative tiles at 0.75.
        final float ratio = MathUtils.clamp(elapsed  / duration, 0, 1);
        
        for(final FlowTile tile : tiles.current())
            tile.update(ratio);
        for(final FlowTile tile : tiles.next())
            tile.update(1f - ratio);
        return true;
    }
    
    public final synchronized void render(ShaderPass shader)
    {
        for(final FlowTile tile : tiles)
            tile.draw(shader);
        
        for(final FlowTile tile : tiles.next())
            tile.draw(shader);
    }
}
