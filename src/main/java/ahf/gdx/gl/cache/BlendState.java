package ahf.gdx.gl.cache;

/**
 * Groups the blend flag, function and equation as children of this node.
 */
public final strictfp class BlendState extends GlStateNode {
    public final BlendEnable blend;
    public final BlendFunc blendFunc;
    public final BlendEquation blendEquation;
    
    protected BlendState(GlStateNode parent) {
        super(parent);
        
        blend = new BlendEnable(this);
        blendFunc = new BlendFunc(this);
        blendEquation = new BlendEquation(this);
    }
}
