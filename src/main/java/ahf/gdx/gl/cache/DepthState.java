package ahf.gdx.gl.cache;

/**
 * Groups the depth test flag, write mask and compare function as children of this node.
 */
public final strictfp class DepthState extends GlStateNode {
    public final DepthTest depthTest;
    public final DepthWrite depthWrite;
    public final DepthFunc depthFunc;
    
    protected DepthState(GlStateNode parent) {
        super(parent);
        depthTest = new DepthTest(this);
        depthWrite = new DepthWrite(this);
        depthFunc = new DepthFunc(this);
    }
}
