package ahf.gdx.shape.array.type;

import ahf.gdx.d.array.Builder;
import ahf.gdx.d.array.IndexList;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.utils.ShortArray;

/** Works out the drawing type of a figure from its raw mesh (see Figure.classify). */
public final strictfp class IndexTypes {
	private IndexTypes() {}
	
	/**
	 * A figure without holes gets its triangle indices (ear clipping, over its points without the
	 * closing repeat). A figure with holes gets the polygon marker, which sends it to the stencil
	 * builder.
	 * @param vertices The outline points, then the hole points (x,y pairs).
	 * @param holeStarts The point index where each hole starts.
	 */
	public static IndexList typeOf(float[] vertices, int[] holeStarts) {
		if (holeStarts.length != 0) return IndexList.INSTANCE;
		int count = vertices.length >> 1;
		if (count > 1  &&  vertices[0] == vertices[(count << 1) - 2]  &&  vertices[1] == vertices[(count << 1) - 1]) count--;
		final ShortArray triangles = new EarClippingTriangulator().computeTriangles(vertices, 0, count << 1);
		final Builder indices = IndexList.builder(triangles.size, count);
		for (int i=0; i<triangles.size; i++) {
			indices.add(triangles.get(i) & 0xFFFF);
		}
		return indices.build();
	}
}
