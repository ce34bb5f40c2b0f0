package ahf.lanvinia.graphics.shaders;

import static ahf.lanvinia.app.GameAssets.loadShader;

/**
 * Renders conquest lines that accept an ID value.
 */
public final strictfp class ConquestLinesShader extends ConquestBaseShader {
    /**
     * Uses ConquestLinesFShader.glsl, unlike the no-argument ConquestBaseShader constructor, which
     * loads ConquestLinesTFShader.glsl.
     */
    public ConquestLinesShader() {
        super(loadShader("ConquestLinesVShader.glsl", "ConquestLinesFShader.glsl"));
    }

    /**
     * Sets the ID uniform used by the fragment shader.
     */
    public final void setId(float id) { program.setUniformf("u_id", id); }
}
