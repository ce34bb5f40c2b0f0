/*
 * Groups stencil function, reference and mask values, and on reset sends all three in one
 * glStencilFunc call after its children settle.
 */
package ahf.gdx.gl.cache;

import com.badlogic.gdx.graphics.GL20;

public final strictfp class StencilFunc extends GlStateNode {

	public final IntState func;
	public final IntState ref;
	public final IntState mask;

	public StencilFunc(GlStateNode parent) {
		super(parent);
		func = new IntState(this, GL20.GL_ALWAYS);
		ref = new IntState(this, 0);
		mask = new IntState(this, 0xFFFFFFFF);
	}

	@Override
	protected final void onReset() {
		GlState.gl.glStencilFunc(func.getValue(), ref.getValue(), mask.getValue());
	}

}
