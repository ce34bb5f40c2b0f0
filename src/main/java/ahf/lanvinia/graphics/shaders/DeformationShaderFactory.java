/*
 * Builds the deformation pair. The lines shader pairs a deformation vertex stage with the common
 * lines fragment stage. The fill shader pairs its own deformation vertex stage with the common
 * color fragment stage.
 */
package ahf.lanvinia.graphics.shaders;

import static ahf.lanvinia.app.GameAssets.loadShader;

import ahf.gdx.render.ShaderPair;

/**
 * Shader pair that draws fills and lines with a deformation offset.
 */
public final class DeformationShaderFactory extends ShaderPair<DeformationLinesShader, DeformationFillShader> {
    @Override protected DeformationLinesShader createPrimary() {
        return new DeformationLinesShader(loadShader("DeformationLinesVShader.glsl",
                "LinesFShader.glsl"));
    }

    @Override protected DeformationFillShader createSecondary() {
        return new DeformationFillShader(loadShader("DeformationFillVShader.glsl",
                "ColorFShader.glsl"));
    }
}
