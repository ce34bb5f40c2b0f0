/*
 * Stencil write mask value, sent with glStencilMask whenever its node resets.
 */
package ahf.gdx.gl.cache;

public final strictfp class StencilMask extends IntState {

	protected StencilMask(GlStateNode parent) {
		super(parent, 0xFFFFFFFF);
	}

	@Override
	protected final void onReset() {
		super.onReset();
		GlState.gl.glStencilMask(getValue());
	}

}
