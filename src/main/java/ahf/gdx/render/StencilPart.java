package ahf.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import ahf.gdx.gl.cache.ColorMask;
import ahf.gdx.gl.cache.GlState;

/**
 * Flips stencil bit 0 wherever the polygons cover, then draws the bounds quad only where the bit
 * is set.
 */
public final strictfp class StencilPart extends RenderPart {

    private final Mesh mask;
    
    public StencilPart(Mesh polygons, Mesh stencil) {
        super(polygons, Primitive.POLYGONS);
        this.mask = stencil;
    }
    
    
    /**
     * Static buffer shared by every instance, so render calls must not overlap.
     */
    private static boolean[] savedMask = new boolean[4];
    @Override
    public final void render(ShaderProgram shader) {
        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
        ColorMask colorMask = GlState.current().colorMask;
        // Saves the cached color mask, because the direct glColorMask call below bypasses GlState.
        boolean[] maskFlags = savedMask;
        maskFlags[0] = colorMask.redMask.isEnabled();
        maskFlags[1] = colorMask.greenMask.isEnabled();
        maskFlags[2] = colorMask.blueMask.isEnabled();
        maskFlags[3] = colorMask.alphaMask.isEnabled();
        // the polygons only invert the stencil bit, so overlapping areas cancel out
        Gdx.gl.glColorMask(false, false, false, false);
        Gdx.gl.glDepthMask(false);
        Gdx.gl.glStencilMask(0x01);
        Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 0x00, 0x01);
        // A hole inside an outline is covered twice, so it ends with the bit back at 0.
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_INVERT);
        super.render(shader);

        colorMask = GlState.current().colorMask;
        maskFlags = savedMask;
        colorMask.redMask.setEnabled(maskFlags[0]);
        colorMask.greenMask.setEnabled(maskFlags[1]);
        colorMask.blueMask.setEnabled(maskFlags[2]);
        colorMask.alphaMask.setEnabled(maskFlags[3]);
        // the covering quad is drawn where the bit is set and clears it again
        Gdx.gl.glStencilFunc(GL20.GL_EQUAL, 0x01, 0x01);
        // Zeroing on every outcome leaves bit 0 cleared for the next StencilPart.
        Gdx.gl.glStencilOp(GL20.GL_ZERO, GL20.GL_ZERO, GL20.GL_ZERO);
        mask.render(shader, Primitive.POLYGONS.getVertexCount());
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
    }

    @Override
    public final void dispose() {
        super.dispose();
        mask.dispose();
    }
}
