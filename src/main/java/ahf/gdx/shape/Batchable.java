package ahf.gdx.shape;

import ahf.gdx.render.VertexMesh;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * A list of figures that draws as one VertexMesh. The mesh is built from the figures on first use
 * and again after the figures change, on the thread that draws, since building it needs GL.
 */
public strictfp class Batchable extends ShapeList implements Disposable {

	private final VertexAttribute[] attributes;
	private VertexMesh mesh;
	private boolean dirty = true;

	/**
	 * The figures as a java Collection, for code that fills one. Adding to it adds to this list.
	 */
	private final Collection<Figure> figures = new AbstractCollection<Figure>() {
		@Override
		public Iterator<Figure> iterator() {
			return items.iterator();
		}

		@Override
		public int size() {
			return items.size;
		}

		@Override
		public boolean add(Figure figure) {
			items.add(figure);
			changed();
			return true;
		}
	};

	public Batchable() {
		super();
		this.attributes = new VertexAttribute[0];
	}

	public Batchable(int capacity, VertexAttribute... attributes) {
		super(capacity);
		this.attributes = attributes;
	}

	/**
	 * Reads the ShapeList layout that write produces.
	 */
	public Batchable(DataReader reader) {
		this(reader, new VertexAttribute[0]);
	}

	public Batchable(DataReader reader, VertexAttribute[] attributes) {
		super(reader);
		this.attributes = attributes;
	}

	public final void write(DataWriter writer) throws IOException {
		writeTo(writer);
	}

	public final void add(Figure figure) {
		items.add(figure);
		changed();
	}

	/**
	 * Starts a new set of figures: the list is emptied until end.
	 */
	public final void begin() {
		items.clear();
	}

	public final void end() {
		changed();
	}

	public final void build() {
		changed();
	}

	public final Collection<Figure> getFigures() {
		return figures;
	}

	public final Array<Figure> getCells() {
		return items;
	}

	/**
	 * The first figure, or null when there is none.
	 */
	public final Figure getFigure() {
		return items.size == 0 ? null : items.first();
	}

	/**
	 * Replaces the figures with the given ones; the array itself is kept.
	 */
	public final void setFigures(Array<Figure> figures) {
		items = figures;
		changed();
	}

	private void changed() {
		invalidateCache();
		dirty = true;
	}

	/**
	 * Builds the mesh from the current figures now, replacing the one built before. Needs GL.
	 */
	public final void refresh() {
		if (mesh != null) mesh.dispose();
		mesh = new VertexMesh(items, attributes);
		dirty = false;
	}

	/**
	 * Builds the mesh if it is missing or the figures changed since it was built.
	 */
	public final void prepare() {
		if (dirty) refresh();
	}

	public final VertexMesh getMesh() {
		prepare();
		return mesh;
	}

	@Override
	public void dispose() {
		if (mesh != null) {
			mesh.dispose();
			mesh = null;
		}
		dirty = true;
	}
}
