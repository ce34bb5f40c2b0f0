package ahf.gdx.gl.cache;

/**
 * Depth writes start enabled. glDepthMask takes the cached flag directly.
 */
public final strictfp class DepthWrite extends ToggleState {
    protected DepthWrite(GlStateNode parent) {
        super(parent, true);
    }
    
    @Override
    protected final void onReset() {
        super.onReset();
        GlState.gl.glDepthMask(isEnabled());
    }
}
