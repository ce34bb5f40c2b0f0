/*
 * Stencil test on or off flag; on reset it enables or disables GL_STENCIL_TEST to match isEnabled.
 */
package ahf.gdx.gl.cache;

import com.badlogic.gdx.graphics.GL20;

public final strictfp class StencilTest extends ToggleState {

	protected StencilTest(GlStateNode parent) {
		super(parent, false);
	}

	@Override
	protected final void onReset() {
		super.onReset();
		if (isEnabled()) {
			GlState.gl.glEnable(GL20.GL_STENCIL_TEST);
		} else {
			GlState.gl.glDisable(GL20.GL_STENCIL_TEST);
		}
	}

}
