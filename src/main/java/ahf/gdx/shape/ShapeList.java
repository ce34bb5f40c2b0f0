/*
 * A list of figures that can be serialized and flattened. writeTo stores the figure count as a
 * varint and then each figure in order, which is the layout the DataReader constructor reads back.
 * flatten gathers the outline and hole parts of all figures into one PolylineList.
 */
package ahf.gdx.shape;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.geom.shape.Shapes;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;

public class ShapeList extends ShapeCollection<Figure> implements Composite {
	
	public ShapeList(Figure[] items) {
		super(items);
	}
	
	public ShapeList(Array<Figure> items) {
		super(items);
	}
	
	public ShapeList(int capacity) {
		super(new Array<Figure>(false, capacity, Figure.class));
	}
	
	public ShapeList() {
		super(new Array<Figure>(false, 0, Figure.class));
	}
	
	/**
	 * The reader must be positioned at the count written by writeTo; exactly that many figures are
	 * then read. This Array is created ordered, unlike the other constructors.
	 */
	public ShapeList(DataReader reader) {
		int count = reader.readVarInt(true);
		items = new Array<Figure>(count);
		for (int i=0; i<count; i++) {
			items.add(new Figure(reader));
		}
	}
	
	public final strictfp void writeTo(DataWriter writer) throws IOException {
		writer.writeVarint(items.size);
		for (Figure fig : items) {
			fig.writeTo(writer);
		}
	}
	
	@Override
	public final strictfp Shape flatten() {
		// An empty list returns the shared empty polyline list instead of allocating a new one.
		if (isEmpty()) return Shapes.getEmptyPolylineList();
		Array<Polyline> parts = new Array<Polyline>();
		Figure fig; Shape shape;
		for (int figIndex=0; figIndex<items.size; figIndex++) {
			fig = items.get(figIndex);
			// Each part of the flattened figure is cast to Polyline and appended in figure order,
			// outline before holes, as Figure.flatten arranges them.
			shape = fig.flatten();
			for (int i=0; i<shape.getPartCount(); i++) {
				parts.add((Polyline)shape.getPart(i));
			}
		}
		return new PolylineList(parts);
	}
	
	@Override
	public final strictfp boolean approxEquals(Shape other, float err) {
		if (!this.isSameKind(other)) return false;
		return super.approxEquals(other, err);
	}
	
	private strictfp ShapeList copyList() {
		return new ShapeList(copyItems());
	}
	
	@Override
	protected final ShapeCollection copyInternal() {
		return copyList();
	}
	
	@Override
	public final ShapeCollection copy() {
		return copyList();
	}
	
	@Override
	protected final Shape copyAsShape() {
		return copyList();
	}
	
	@Override
	public final Shape duplicate() {
		return copyList();
	}
	
}
