/*
 * A polygon that carries extra float arrays next to its x,y path. getCoord exposes them as
 * coordinate indices 2 and up, and writeTo appends them after the base vertex data as a varint
 * count followed by every float of every sub-path. reverse flips them together with the main path.
 */
package ahf.gdx.shape;

import ahf.gdx.serial.DataWriter;

import java.io.IOException;

public final strictfp class ExtendedPolygon extends Polygon {
	private float[][] subPaths;
	
	public ExtendedPolygon(float[] mainPath, float[][] subPaths) {
		super(mainPath);
		this.subPaths = subPaths;
	}
	
	@Override
	public final void writeTo(DataWriter writer) throws IOException {
		super.writeTo(writer);
		writer.writeVarint(subPaths.length);
		for (int i=0; i<subPaths.length; i++) {
			float[] path = subPaths[i];
			for (int j=0; j<path.length; j++) {
				writer.writeFloat(path[j]);
			}
		}
	}
	
	@Override
	public final float getCoord(int index, int coordIndex) {
		// coordIndex 0 and 1 read the main path; coordIndex 2 reads subPaths[0], 3 reads
		// subPaths[1], and so on. With two sub-paths, coordIndex 4 gives subIndex 2 and returns 0,
		// as does an index past the end of the chosen array.
		int subIndex = coordIndex - 2;
		if (subIndex >= subPaths.length) return 0;
		if (coordIndex > 1) {
			if (index >= subPaths[subIndex].length) return 0;
			return subPaths[subIndex][index];
		} else {
			return super.getCoord(index, coordIndex);
		}
	}
	
	@Override
	public final void reverse() {
		super.reverse();
		for (float[] path : subPaths) {
			int last = path.length-1;
			float sx;
			// Each sub-path is reversed one element at a time, unlike the base class, which swaps
			// x,y pairs.
			for (int start=0; start<last; start++, last--) {
				sx = path[start];
				path[start] = path[last];
				path[last]  = sx;
			}
		}
	}
}
