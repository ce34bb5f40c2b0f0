package ahf.gdx.d.array;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

/**
 * Fixed list of triangle indices. A figure's type is such a list: the shared constants below stand
 * for the simple shapes, and INSTANCE marks a figure drawn by the polygon (stencil) builder.
 */
public abstract strictfp class IndexList
{
	/** Tag written after the length: 0 for shorts, 1 for ints (see writeTo), 2 for INSTANCE. */
	private static final int POLYGON_TAG = 2;

	/** Not classified yet: no indices. */
	public static final IndexList UNKNOWN = new ShortData(new short[0]);
	/** Two triangles over points 0-1-2-3. */
	public static final IndexList RECTANGLE = new ShortData(new short[] {0, 1, 2, 0, 2, 3});
	public static final IndexList QUAD = new ShortData(new short[] {0, 1, 2, 0, 2, 3});
	public static final IndexList TRIANGLE = new ShortData(new short[] {0, 1, 2});
	/** The polygon marker. It holds no indices, since the polygon builder makes its own. */
	public static final IndexList INSTANCE = new IndexList()
	{
		@Override
		public int size() 
		{
			return 0;
		}

		@Override
		public boolean isEmpty() 
		{
			return true;
		}

		@Override
		public int get(int index) 
		{
			throw new IndexOutOfBoundsException(index);
		}

		@Override
		public void writeTo(DataWriter writer) throws IOException
		{
			writer.writeVarint(0);
			writer.writeVarint(POLYGON_TAG);
		}
	};

	public abstract int size();

	public abstract boolean isEmpty();

	public abstract int get(int index);

	/** Writes the length, the type tag, then the values; readFrom reads them back. */
	public abstract void writeTo(DataWriter writer) throws IOException;

	public final boolean isUnset() 
	{
		return this != INSTANCE && isEmpty();
	}

	public final boolean isPolygon() 
	{
		return this == INSTANCE;
	}

	public static IndexList readFrom(DataReader reader) 
	{
		final int size = reader.readVarInt(true);
		final int tag = reader.readVarInt(true);
		if (tag == POLYGON_TAG) return INSTANCE;
		return tag == 1 ? new IntData(reader, size) : new ShortData(reader, size);
	}

	/**
	 * Short indices reach vertex 65535 (ShortData reads them unsigned); more vertices need ints.
	 */
	public static Builder builder(int capacity, int vertexCount) 
	{
		return vertexCount <= 0x10000 ? new ShortBuilder(capacity) : new IntBuilder(capacity);
	}
}
