package ahf.gdx.gl.cache;

import com.badlogic.gdx.graphics.GL20;

/**
 * Both equations start as GL_FUNC_ADD. onReset sends them together in one glBlendEquationSeparate
 * call.
 */
public final strictfp class BlendEquation extends GlStateNode {
    public final IntState rgbEquation, alphaEquation;
    
    public BlendEquation(GlStateNode parent) {
        super(parent);
        
        rgbEquation = new IntState(this, GL20.GL_FUNC_ADD);
        alphaEquation = new IntState(this, GL20.GL_FUNC_ADD);
    }
    
    @Override
    protected final void onReset() {
        GlState.gl.glBlendEquationSeparate(rgbEquation.getValue(), alphaEquation.getValue());
    }
}
