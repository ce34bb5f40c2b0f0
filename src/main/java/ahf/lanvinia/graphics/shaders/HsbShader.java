/*
 * Lazily builds one shared program from the default vertex stage and an HSB fragment stage. The
 * first getInstance creates it and registers a disposer that frees it and clears the field, so a
 * call after disposal builds a fresh one.
 */
package ahf.lanvinia.graphics.shaders;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

public final strictfp class HsbShader extends ShaderProgram {
    /**
     * Package-private, so outside code goes through getInstance.
     */
    HsbShader() {
        super(GameAssets.getDataString("DefaultVShader.glsl"), GameAssets.getDataString("HSBFShader.glsl"));
        if (!isCompiled()) throw new RuntimeException(getLog());
    }

    private static HsbShader instance;

    public static HsbShader getInstance() {
        if (instance == null) {
            instance = new HsbShader();
            GameApp.registerDisposable((Disposable) () -> {
                instance.dispose();
                instance = null;
            });
        }
        return instance;
    }
}
