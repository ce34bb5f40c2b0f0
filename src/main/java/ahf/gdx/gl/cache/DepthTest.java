package ahf.gdx.gl.cache;

import com.badlogic.gdx.graphics.GL20;

/**
 * Depth testing starts disabled. onReset pushes the cached flag to GL_DEPTH_TEST.
 */
public final strictfp class DepthTest extends ToggleState {
    protected DepthTest(GlStateNode parent) {
        super(parent, false);
    }
    
    @Override
    protected final void onReset() {
        super.onReset();
        if (isEnabled()) GlState.gl.glEnable(GL20.GL_DEPTH_TEST);
        else GlState.gl.glDisable(GL20.GL_DEPTH_TEST);
    }
}
