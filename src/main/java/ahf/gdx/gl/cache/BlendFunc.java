package ahf.gdx.gl.cache;

import com.badlogic.gdx.graphics.GL20;

/**
 * Defaults ONE and ZERO make the source replace the destination. onReset sends all four factors in
 * one glBlendFuncSeparate call.
 */
public final strictfp class BlendFunc extends GlStateNode {
    public final IntState srcRgb, dstRgb;
    public final IntState srcAlpha, dstAlpha;
    
    public BlendFunc(GlStateNode parent) {
        super(parent);
        
        srcRgb = new IntState(this, GL20.GL_ONE);
        dstRgb = new IntState(this, GL20.GL_ZERO);
        srcAlpha = new IntState(this, GL20.GL_ONE);
        dstAlpha = new IntState(this, GL20.GL_ZERO);
    }
    
    @Override
    protected final void onReset() {
        GlState.gl.glBlendFuncSeparate(srcRgb.getValue(), dstRgb.getValue(), srcAlpha.getValue(), dstAlpha.getValue());
    }
}
