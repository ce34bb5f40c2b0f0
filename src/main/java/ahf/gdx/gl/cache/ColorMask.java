package ahf.gdx.gl.cache;

/**
 * All four channels start writable. onReset writes them together, since glColorMask takes all four
 * at once.
 */
public final strictfp class ColorMask extends GlStateNode {

    public final ToggleState redMask, greenMask, blueMask, alphaMask;
    
    protected ColorMask(GlStateNode parent) {
        super(parent);
        redMask = new ToggleState(this, true);
        greenMask = new ToggleState(this, true);
        blueMask = new ToggleState(this, true);
        alphaMask = new ToggleState(this, true);
    }
    
    @Override
    protected final void onReset() {
        GlState.gl.glColorMask(redMask.isEnabled(), greenMask.isEnabled(), blueMask.isEnabled(), alphaMask.isEnabled());
    }
}
