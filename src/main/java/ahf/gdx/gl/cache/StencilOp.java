/*
 * Groups the stencil fail, depth fail and depth pass actions, each starting at GL_KEEP, and on
 * reset sends all three in one glStencilOp call.
 */
package ahf.gdx.gl.cache;

import com.badlogic.gdx.graphics.GL20;

public final strictfp class StencilOp extends GlStateNode {

	public final IntState fail;
	public final IntState depthFail;
	public final IntState depthPass;

	public StencilOp(GlStateNode parent) {
		super(parent);
		fail = new IntState(this, GL20.GL_KEEP);
		depthFail = new IntState(this, GL20.GL_KEEP);
		depthPass = new IntState(this, GL20.GL_KEEP);
	}

	@Override
	protected final void onReset() {
		GlState.gl.glStencilOp(fail.getValue(), depthFail.getValue(), depthPass.getValue());
	}

}
