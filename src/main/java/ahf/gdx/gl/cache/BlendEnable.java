package ahf.gdx.gl.cache;

import com.badlogic.gdx.graphics.GL20;

/**
 * Blending starts disabled. onReset pushes the cached flag to GL_BLEND.
 */
public final strictfp class BlendEnable extends ToggleState {
    protected BlendEnable(GlStateNode parent) {
        super(parent, false);
    }
    
    @Override
    protected final void onReset() {
        super.onReset();
        if (isEnabled()) GlState.gl.glEnable(GL20.GL_BLEND);
        else GlState.gl.glDisable(GL20.GL_BLEND);
    }
}
