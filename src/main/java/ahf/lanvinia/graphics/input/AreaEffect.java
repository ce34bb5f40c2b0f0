/*
 * Base for area-of-effect targeting tools that draw a shape under the cursor while active. On
 * desktop, activation registers the tool with the map's effect manager as a renderable and then
 * calls initShapes, and deactivation unregisters it. Subclasses read size in initShapes, so
 * setSize must be called before activation for the shapes to use it.
 */
package ahf.lanvinia.graphics.input;

import ahf.gdx.core.Renderable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Affine2;

import static app.lanvinia.GameApp.mapView;
import static app.lanvinia.GameApp.isDesktop;
import static ahf.lanvinia.app.CursorType.AoE;
import static ahf.lanvinia.app.GameAssets.getSkin;

public abstract strictfp class AreaEffect extends ClickMoveTool implements Renderable {
    protected final Affine2 transform = new Affine2();
    protected float                  size;
    protected Color                  color;

    protected AreaEffect(final CommandController owner, final TargetListener listener) {
        super(owner, listener, AoE);

        // Starts with the skin's "default" colour until setColor replaces it.
        color = getSkin().getColor("default");
    }

    public final void setSize(final float size) {
        this.size = size;
    }

    public final void setColor(final Color color) {
        this.color = color;
    }

    @Override
    protected final void activate() {
        super.activate();
        // Shapes are built only on desktop, so on other platforms initShapes never runs and the
        // effect is never rendered.
        if (isDesktop()) {
            mapView.getEffectManager()
                    .addRenderable(this);
            initShapes();
        }
    }

    protected abstract void initShapes();

    @Override
    protected final void deactivate() {
        super.deactivate();
        if (isDesktop()) {
            mapView.getEffectManager()
                    .removeRenderable(this);
        }
    }
}
