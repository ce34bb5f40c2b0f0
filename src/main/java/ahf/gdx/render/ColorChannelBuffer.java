package ahf.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Offscreen buffer in which each of the four color channels is drawn by its own RenderNode.
 */
public strictfp class ColorChannelBuffer extends OffscreenRenderer {
    
    /**
     * Indexed by ColorChannel ordinal. setChannel replaces any node already in that slot.
     */
    private RenderNode[] channels = new RenderNode[4];
    
    public ColorChannelBuffer(int width, int height, Pixmap.Format format, boolean depth, boolean stencil) {
        super(width, height, new SpriteBatch(1), format, depth, stencil);
    }
    
    @Override
    protected final void drawContent(Batch batch) {
        for(RenderNode child : channels) {
            if (child == null || !child.isEnabled()) continue;
            child.getMask().apply();
            child.render(batch);
        }
        // Resets to a full color mask, so drawing after the per-channel masks writes all channels.
        Gdx.gl.glColorMask(true, true, true, true);
    }
    
    public final void setChannel(RenderNode node) {
        channels[node.getMask().ordinal()] = node;
        // That channel of the clear color takes the node's alpha. For example, a GREEN node with
        // alpha 0.5 sets clearColor.g to 0.5.
        Color ca = clearColor;
        float a = node.getAlpha();
        switch(node.getMask()) {
            case RED: ca.r = a; break;
            case GREEN: ca.g = a; break;
            case BLUE: ca.b = a; break;
            case ALPHA: ca.a = a; break;
        }
    }
    
    public final RenderNode getChannel(ColorMask channel) {
        return channels[channel.ordinal()];
    }
    
    public final void clearChannel(ColorMask channel) {
        RenderNode node = channels[channel.ordinal()];
        if (node != null) node.enable();
    }
    
    public final void applyChannel(ColorMask channel) {
        RenderNode node = channels[channel.ordinal()];
        if (node != null) node.disable();
    }
}
