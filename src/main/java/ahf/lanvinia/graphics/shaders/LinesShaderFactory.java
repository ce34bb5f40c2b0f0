/*
 * Pairs a lines shader with a plain color mesh shader. Subclasses can override createLinesShader
 * to change the line program. The fill creator is final and always uses the color stages.
 */
package ahf.lanvinia.graphics.shaders;

import static ahf.lanvinia.app.GameAssets.loadShader;

import ahf.gdx.render.MeshShader;
import ahf.gdx.render.ShaderPair;

public class LinesShaderFactory extends ShaderPair<LinesShader, MeshShader> {
    @Override
    protected LinesShader createPrimary() {
        return createLinesShader();
    }

    protected strictfp LinesShader createLinesShader() {
        return new LinesShader(loadShader("LinesVShader.glsl", "LinesFShader.glsl"));
    }

    @Override
    protected final strictfp MeshShader createSecondary() {
        return new MeshShader(loadShader("ColorVShader.glsl", "ColorFShader.glsl"));
    }
}
