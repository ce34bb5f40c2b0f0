package ahf.lanvinia.graphics.shaders;

import ahf.gdx.render.ShaderPair;

/**
 * Shader pair for the conquest fill and the conquest lines.
 */
public final class ConquestShaderFactory extends ShaderPair<ConquestLinesShader, ConquestFillShader> {
    /**
     * Lines are the primary (outline) shader of this pair and the fill is the secondary (mesh)
     * shader.
     */
    @Override protected ConquestLinesShader createPrimary() { return new ConquestLinesShader(); }

    @Override protected ConquestFillShader createSecondary() { return new ConquestFillShader(); }
}
