/*
 * Fills conquest areas with the color mesh shader while sampling a cache texture. bindCache begins
 * the program, sets the cache size, binds the cache to unit 1, then reactivates unit 0.
 */
package ahf.lanvinia.graphics.shaders;

import static ahf.lanvinia.app.GameAssets.loadShader;

import ahf.gdx.render.MeshShader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

public final strictfp class ConquestFillShader extends MeshShader {
    public ConquestFillShader() { super(loadShader("ColorVShader.glsl", "ConquestFillFShader.glsl")); }

    public final void bindCache(Texture cache) {
        super.begin();
        program.setUniformf("u_cache_size", cache.getWidth(), cache.getHeight());
        cache.bind(1);
        program.setUniformi("u_cache", 1);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    }
}
