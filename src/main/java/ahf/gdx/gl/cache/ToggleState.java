package ahf.gdx.gl.cache;

public strictfp class ToggleState extends GlStateNode {
    private boolean enabled;
    
    protected ToggleState(GlStateNode parent, boolean def) {
        super(parent);
        this.enabled = def;
    }
    
    /**
     * Returns early when the value is unchanged, so toggle() runs only on a real change.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        
        this.enabled = enabled;
        toggle();
    }
    public final boolean isEnabled() {
        return enabled;
    }
    
}
