/*
 * Draws a dotted sprite trail along a smooth path and puts a larger second sprite on the path's
 * end point.
 */
package ahf.lanvinia.graphics.weapon;

import ahf.lanvinia.ai.pathing.SmoothPath;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

public final strictfp class DualSpriteTrail extends SpriteTrail {

	private final SmoothPath source;
	private final Sprite headSprite;
	private final float scale;

	private DualSpriteTrail(SmoothPath path, float spacingPixels, Sprite primary, Sprite secondary, float headScale) {
		// The trail's spacing is fixed at 5 pixels here.
		super(path.points, 5.0F, primary);
		this.source = path;
		this.headSprite = secondary;
		this.scale = headScale;
	}

	public DualSpriteTrail(SmoothPath path, Sprite primary, Sprite secondary, float headScale) {
		this(path, 5F, primary, secondary, headScale);
	}

	@Override
	public final void draw(Batch batch, Color color, float alpha) {
		super.draw(batch, color, alpha);

		// With the 5-pixel spacing at zoom 2 (2.5 map units) and headScale 4, the head is a
		// 10-unit square whose corner sits 5 units left of and below the end point.
		final float mapSpacing = getSpacing() * scale;

		headSprite.setBounds(source.endPoint.x - mapSpacing / 2F, source.endPoint.y - mapSpacing / 2F, mapSpacing, mapSpacing);
		headSprite.setOriginCenter();
		headSprite.setColor(color.r, color.g, color.b, color.a * alpha);
		// Drawn after super.draw, so the head lies over the trail dots and shares their tint and
		// alpha.
		headSprite.draw(batch);
	}
}
