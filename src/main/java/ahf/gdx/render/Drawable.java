/*
 * Content that renders itself with a batch and reports an alpha value.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Drawable{
	public abstract void render(final Batch batch);
	public abstract float getAlpha();
}
