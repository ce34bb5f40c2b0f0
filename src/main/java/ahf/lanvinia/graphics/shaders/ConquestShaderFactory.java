package ahf.lanvinia.graphics.shaders;

import ahf.gdx.render.MeshShader;
import ahf.gdx.render.OutlineShader;
import ahf.gdx.render.ShaderPair;

/**
 * Shader pair for the conquest fill and the conquest lines.
 */
public final class ConquestShaderFactory extends ShaderPair {
    /**
     * Lines are the primary (outline) shader of this pair and the fill is the secondary (mesh)
     * shader.
     */
    @Override protected OutlineShader createPrimary() { return new ConquestLinesShader(); }

    @Override protected MeshShader createSecondary() { return new ConquestFillShader(); }
}
