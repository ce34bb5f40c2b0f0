package ahf.lanvinia.graphics.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final strictfp class DeformationLinesShader extends LinesShader {
    protected DeformationLinesShader(ShaderProgram program) {
        super(program);
    }

    /**
     * Sets the deformation offset.
     *
     * @param x The offset on the X axis
     * @param y The offset on the Y axis
     */
    public final void setDeformation(float x, float y) {
        // Call while the program is bound; the uniform is written directly, unlike
        // LinesShader.setCap.
        program.setUniformf("u_deformation", x, y);
    }
}
