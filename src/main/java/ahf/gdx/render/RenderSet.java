package ahf.gdx.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * The parts a MeshBuilder built, drawn in their order with one shader and disposed together.
 */
public final strictfp class RenderSet implements Disposable {
    private final Array<RenderPart> parts;

    public RenderSet(Array<RenderPart> parts) {
        this.parts = parts;
    }

    public void render(ShaderProgram shader) {
        for (RenderPart part : parts) {
            part.render(shader);
        }
    }

    /**
     * The parts are cleared, so a second dispose does nothing.
     */
    @Override
    public void dispose() {
        for (RenderPart part : parts) {
            part.dispose();
        }
        parts.clear();
    }
}
