/*
 * Writes a classified three-figure list and then its bounds into one stream, and reads both back
 * in that order. A second test measures one parallelogram.
 */
package ahf.gdx.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.d.array.IndexList;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The shape model: the binary layout of figure lists and bounds, and polygon measures. */
class ShapeModelTest {
	private static Polygon ring(float... xy) {
		return new Polygon(xy);
	}
	
	@Test
	void shapeListWithBoundsRoundTrip() throws IOException {
		// Each ring repeats its first point to close. The holed figure is a 10 by 10 square with a
		// 2 by 2 hole wound the other way, and ell is an L with six corners.
		Figure holed = new Figure(ring(10,10, 20,10, 20,20, 10,20, 10,10), new Polygon[] {ring(12,12, 12,14, 14,14, 14,12, 12,12)});
		Figure ell = new Figure(ring(30,0, 34,0, 34,1, 31,1, 31,4, 30,4, 30,0));
		Figure square = new Figure(ring(1,1, 3,1, 3,3, 1,3, 1,1));
		ShapeList list = new ShapeList(new Figure[] {square, holed, ell});
		for (int i = 0; i < list.size(); i++) list.get(i).classify();
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataWriter out = new DataWriter(bytes);
		list.writeTo(out);
		list.getBounds().write(out);
		DataReader in = new DataReader(bytes.toByteArray());
		ShapeList read = new ShapeList(in);
		Bounds bounds = new Bounds(in);
		
		// A tolerance of 0 asks for exact coordinates after the round trip.
		assertTrue(read.approxEquals(list, 0f));
		assertEquals(1, read.get(1).holes.length);
		assertTrue(read.get(1).getType().isPolygon());
		for (int f : new int[] {0, 2}) {
			IndexList expected = list.get(f).getType(), actual = read.get(f).getType();
			assertEquals(expected.size(), actual.size());
			for (int i = 0; i < expected.size(); i++) assertEquals(expected.get(i), actual.get(i));
		}
		assertEquals(12, read.get(2).getType().size());
		// Min x 1 comes from the square, max x 34 and min y 0 come from the L, and max y 20 comes
		// from the holed square.
		assertEquals(List.of(1f, 34f, 0f, 20f), List.of(bounds.getMinX(), bounds.getMaxX(), bounds.getMinY(), bounds.getMaxY()));
		assertTrue(!in.hasRemaining());
	}
	
	@Test
	void polygonAreaBoundsAndCentre() {
		Polygon parallelogram = ring(0,0, 4,0, 6,2, 2,2, 0,0);
		// A base of 4 and a height of 2 give an area of 8. The centre (3, 1) is also the mean of
		// the four corners.
		assertEquals(8f, parallelogram.getArea(), 1e-5f);
		Bounds bounds = parallelogram.getBounds();
		assertEquals(0f, bounds.getMinX());
		assertEquals(6f, bounds.getMaxX());
		assertEquals(0f, bounds.getMinY());
		assertEquals(2f, bounds.getMaxY());
		assertEquals(3f, parallelogram.getCenter().x, 1e-5f);
		assertEquals(1f, parallelogram.getCenter().y, 1e-5f);
	}
}
