/*
 * Animates one grid cell as a square sprite centred in the cell and textured by its edge mask. The
 * sprite plays only within its start-to-end part of the whole effect's progress. update maps the
 * overall progress into that window, and draw skips the sprite until it has begun.
 */
package ahf.lanvinia.conquest;

import ahf.gdx.render.AnimatedTransform;
import ahf.gdx.render.ShaderPass;
import ahf.lanvinia.app.MapAssets;
import com.badlogic.gdx.math.Interpolation;

final strictfp class FlowTile
{
    private AnimatedTransform sprite;
    
    private final float start;
    private final float end;
    
    public FlowTile(int x, int y, int edges, float start, float end)
    {
        // A window covering the whole effect uses fade; a partial window runs linearly.
        if(start == 0 && end == 1)
            sprite = MapAssets.getTexture(edges).buildSquare(x + 0.5f, y + 0.5f, 0).setInterpolation(Interpolation.fade);
        else
            sprite = MapAssets.getTexture(edges).buildSquare(x + 0.5f, y + 0.5f, 0).setInterpolation(Interpolation.linear);
        
        sprite.setDuration(end - start).setOffsetTo(1, 1);
      
        this.start = start;
        this.end = end;
    }
    
    public final void update(float progress)
    {
        // Example: a window from 0.5 to 1 with progress 0.75 gives 0.5. Progress at or below start
        // leaves the sprite as it was.
        if(progress > start)
            sprite.setProgress((progress - start) / (end - start));
    }
    
    public final void draw(ShaderPass shader)
    {
        if(sprite.getOffsetX().getProgress() <= 0)
            return;

        shader.renderTransformed(sprite);
    }
}
