/*
 * Creates the stencil test, mask, function and operation nodes, passing this node as each one's
 * parent, so this node groups the stencil state.
 */
package ahf.gdx.gl.cache;

public final strictfp class DepthStencilState extends GlStateNode {

	public final StencilTest stencilTest;
	public final StencilMask stencilMask;
	public final StencilFunc stencilFunc;
	public final StencilOp stencilOp;

	protected DepthStencilState(GlStateNode parent) {
		super(parent);
		stencilTest = new StencilTest(this);
		stencilMask = new StencilMask(this);
		stencilFunc = new StencilFunc(this);
		stencilOp = new StencilOp(this);
	}

}
