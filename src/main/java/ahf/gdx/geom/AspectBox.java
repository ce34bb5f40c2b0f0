package ahf.gdx.geom;

/**
 * A width and height that can be reshaped to another aspect ratio while keeping their area, e.g.
 * to find how many lines a text of a given one-line size fills in a box of the wanted shape.
 */
public final strictfp class AspectBox {
	public float width, height;
	
	/** Sets width / height to aspect and keeps width * height. */
	public AspectBox fitAspect(float aspect) {
		final float area = width * height;
		width = (float)Math.sqrt(area * aspect);
		height = (float)Math.sqrt(area / aspect);
		return this;
	}
}
