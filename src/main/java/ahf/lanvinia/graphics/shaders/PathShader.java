/*
 * Compiles the path drawing program from its vertex and fragment sources, and throws with the GLSL
 * log if compiling fails.
 */
package ahf.lanvinia.graphics.shaders;

import ahf.lanvinia.app.GameAssets;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final strictfp class PathShader extends ShaderProgram {
    public PathShader() {
        super(GameAssets.getDataString("PathVShader.glsl"), GameAssets.getDataString("PathFShader.glsl"));
        if (!isCompiled()) throw new RuntimeException(getLog());
    }
}
