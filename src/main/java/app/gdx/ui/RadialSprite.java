package app.gdx.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

/**
 * Draws the part of a sprite's region that a clock hand sweeps from twelve o'clock clockwise
 * through a given angle, such as the part of a turn timer still running. Only the region is used;
 * the sprite's own position, size and color are not.
 */
public final strictfp class RadialSprite {

	/**
	 * One triangle per 45 degrees of the sweep, each sent to the batch as a quad whose last corner
	 * repeats the third. A vertex is x, y, packed color, u, v.
	 */
	private final float[] vertices = new float[8 * 20];

	private Sprite sprite;
	private float packedColor = Color.WHITE_FLOAT_BITS;

	public RadialSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public final void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public final void setColor(Color color) {
		this.packedColor = color.toFloatBits();
	}

	/**
	 * The region fills the rectangle at x, y; an angle of 90 shows its top right quarter, 360 or
	 * more all of it, and 0 or less nothing.
	 */
	public final void draw(Batch batch, float x, float y, float width, float height, float angle) {
		final float centerU = (sprite.getU() + sprite.getU2()) / 2f, centerV = (sprite.getV() + sprite.getV2()) / 2f;
		int n = 0;
		for (float start = 0; start < angle && n < vertices.length; start += 45f) {
			final float end = Math.min(start + 45f, angle);
			n = put(n, x + width / 2f, y + height / 2f, centerU, centerV);
			n = putEdge(n, start, x, y, width, height);
			n = putEdge(n, end, x, y, width, height);
			n = putEdge(n, end, x, y, width, height);
		}
		if (n > 0)
			batch.draw(sprite.getTexture(), vertices, 0, n);
	}

	/**
	 * The point where the hand at the given angle leaves the rectangle: 45 degrees is the top
	 * right corner, 90 the middle of the right side.
	 */
	private int putEdge(int n, float degrees, float x, float y, float width, float height) {
		float dx = MathUtils.sinDeg(degrees), dy = MathUtils.cosDeg(degrees);
		final float reach = Math.max(Math.abs(dx), Math.abs(dy));
		// From -1..1 on the square's border to 0..1 across the rectangle.
		dx = (dx / reach + 1f) / 2f;
		dy = (dy / reach + 1f) / 2f;
		// Texture v runs downward: getV is the region's top row.
		return put(n, x + dx * width, y + dy * height,
				MathUtils.lerp(sprite.getU(), sprite.getU2(), dx), MathUtils.lerp(sprite.getV2(), sprite.getV(), dy));
	}

	private int put(int n, float x, float y, float u, float v) {
		vertices[n] = x;
		vertices[n + 1] = y;
		vertices[n + 2] = packedColor;
		vertices[n + 3] = u;
		vertices[n + 4] = v;
		return n + 5;
	}
}
