/*
 * A Figure whose outline is an axis-aligned square built from a center point and a half side
 * length. Its type is preset to RECTANGLE, and isRectangle always answers true.
 */
package ahf.gdx.shape;

import ahf.gdx.d.array.IndexList;

public final strictfp class Square extends Figure {
	
	public Square(float centerX, float centerY, float size) {
		super(new Polygon(corners(centerX, centerY, size)));
		// This must come after super, because the Figure constructor sets the type to UNKNOWN.
		this.shapeType = IndexList.RECTANGLE;
	}
	
	@Override
	public final boolean isRectangle() {
		return true;
	}
	
	/**
	 * size is the distance from the center to each side, so the square is 2*size wide. Center
	 * (0,0) with size 1 gives (1,1), (-1,1), (-1,-1), (1,-1), and a fifth pair repeats the first
	 * to close the outline.
	 */
	private static float[] corners(float centerX, float centerY, float size) {
		float[] vertices = new float[10];
		vertices[0] = centerX + size; // right
		vertices[1] = centerY + size; // top
		
		vertices[2] = centerX - size; // left
		vertices[3] = centerY + size; // top
		
		vertices[4] = centerX - size; // left
		vertices[5] = centerY - size; // bottom
		
		vertices[6] = centerX + size; // right
		vertices[7] = centerY - size; // bottom
		
		vertices[8] = centerX + size; // right
		vertices[9] = centerY + size; // top
		return vertices;
	}
	
}
