package ahf.lanvinia.graphics.shaders;

import ahf.gdx.render.MeshShader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final strictfp class DeformationFillShader extends MeshShader {
    /**
     * The class is final, so this protected constructor is package access in practice;
     * DeformationShaderFactory creates it.
     */
    protected DeformationFillShader(ShaderProgram program) {
        super(program);
    }

    /**
     * Sets the deformation offset.
     *
     * @param x The offset on the X axis
     * @param y The offset on the Y axis
     */
    public final void setDeformation(float x, float y) {
        program.setUniformf("u_deformation", x, y);
    }
}
