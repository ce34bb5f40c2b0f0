package ahf.gdx.d.array;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

/**
 * List of 16-bit indices, stored as shorts and read back as unsigned ints, serialised as the
 * length, a tag of 0, then each value.
 */
final strictfp class ShortData extends IndexList
{
	private final short[] values;
	
	ShortData(DataReader input, int size) 
	{
		this.values = new short[size];
		for (int k = 0; k < size; k += 1) 
		{
			// The cast keeps only the low 16 bits of each read value.
			values[k] = (short)input.readVarInt(true);
		}
	}
	
	ShortData(short[] values) 
	{
		this.values = values;
	}
	
	@Override
	public final int size() 
	{
		return values.length;
	}
	
	@Override
	public final boolean isEmpty() 
	{
		return values.length == 0;
	}
	
	@Override
	public final int get(int index) 
	{
		// The mask undoes sign extension so values span 0 to 65535; a stored (short)-1 is returned
		// as 65535.
		return 0xffff & (int)values[index];
	}
	
	@Override
	public final void writeTo(DataWriter writer) throws IOException
	{
		writer.writeVarint(values.length);
		writer.writeVarint(0); // 0 for shorts
		
		for (short value : values) 
		{
			writer.writeVarint(value);
		}
	}
}
