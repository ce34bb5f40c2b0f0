package ahf.gdx.shape;

import ahf.gdx.d.array.IndexList;

public final strictfp class Square extends Figure {
	
	public Square(float centerX, float centerY, float size) {
		super(new Polygon(corners(centerX, centerY, size)));
		// Set directly, so classify is not needed for this shape.
		this.shapeType = IndexList.RECTANGLE;
	}
	
	@Override
	public final boolean isRectangle() {
		return true;
	}
	
	private static float[] corners(float centerX, float centerY, float size) {
		float[] vertices = new float[10];
		// The box extends size on each side of the center. A size of 1 at (0,0) gives corners at
		// ±1, a 2 by 2 square.
		float hs = size;
		float cy = centerY;
		float cx = centerX;
		vertices[0] = cx + hs; // right
		vertices[1] = cy + hs; // top
		
		vertices[2] = cx - hs; // left
		vertices[3] = cy + hs; // top
		
		vertices[4] = cx - hs; // left
		vertices[5] = cy - hs; // bottom
		
		vertices[6] = cx + hs; // right
		vertices[7] = cy - hs; // bottom
		
		// The fifth point repeats the first to close the polygon, which the five-point rectangle
		// check expects.
		vertices[8] = cx + hs; // right
		vertices[9] = cy + hs; // top
		return vertices;
	}
	
}
