package ahf.gdx.gl.cache;

/**
 * Root node, built with a null parent, so it overrides onActiveChanged.
 */
public strictfp class GlState2 extends GlStateNode {

	/**
	 * Field order sets child order, which is the order reset visits them.
	 */
	public final BlendState blend = new BlendState(this);
	public final ColorMask cull = new ColorMask(this);
	public final DepthStencilState depthStencil = new DepthStencilState(this);
	public final DepthState scissor = new DepthState(this);

	@Override
	protected final void onActiveChanged(boolean active) {
		// root node: nothing to propagate to
	}

}
