package ahf.gdx.gl.cache;

import com.badlogic.gdx.graphics.GL20;

/**
 * Starts as GL_LESS. onReset passes the cached value to glDepthFunc.
 */
public final strictfp class DepthFunc extends IntState {
    public DepthFunc(GlStateNode parent) {
        super(parent, GL20.GL_LESS);
    }
    
    @Override
    protected final void onReset() {
        GlState.gl.glDepthFunc(getValue());
    }
}
