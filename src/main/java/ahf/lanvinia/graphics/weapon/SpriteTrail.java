package ahf.lanvinia.graphics.weapon;

import ahf.lanvinia.ai.pathing.PathCursor;
import app.lanvinia.GameApp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

// renders a trail of a single sprite at the points of a path
// the path cursor is only read here
// can render a partial trail starting at the current cursor position
public strictfp class SpriteTrail {

	private PathCursor path;
	private float spacing;
	private Sprite sprite;

	public SpriteTrail(PathCursor path, float spacingPixels, Sprite dot) {
		this.path = path;
		this.spacing = spacingPixels;
		this.sprite = dot;
	}

	public SpriteTrail(PathCursor path, Sprite dot) {
		this(path, 5F, dot);
	}

	/**
	 * Converts the pixel spacing to map units, so 5 pixels at zoom 2 is 2.5. Sprites are drawn at
	 * this size.
	 */
	public final float getSpacing() {
		return spacing / GameApp.mapView.getCamera().getZoom();
	}

	public final void drawAt(Batch batch, Vector2 position, Color color, float alpha) {
		final float mapSpacing = getSpacing();

		sprite.setSize(mapSpacing, mapSpacing);
		sprite.setColor(color.r, color.g, color.b, color.a * alpha);
		sprite.setCenter(position.x, position.y);
		sprite.draw(batch);
	}

	public void draw(Batch batch, Color color, float alpha) {
		// Fewer than two points draws nothing.
		if (path.size < 2)
			return;

		// Only the points from the cursor's current index to the end are drawn. An index out of
		// range draws nothing.
		int iter = path.getIndex();
		if (iter < 0 || iter >= path.getCount())
			return; // don't go out of bounds

		final float mapSpacing = getSpacing();

		// Size and colour are set once, and only the centre changes per point.
		sprite.setSize(mapSpacing, mapSpacing);
		sprite.setColor(color.r, color.g, color.b, color.a * alpha);

		for (; iter < path.getCount(); iter++) {
			Vector2 at = path.get(iter);
			sprite.setCenter(at.x, at.y);
			sprite.draw(batch);
		}

	}
}
