/*
 * List of int indices, filled either by reading a count of varints from a DataReader or from a
 * given array. It serialises as the length, a type tag of 1, then each value as a varint.
 */
package ahf.gdx.d.array;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

final strictfp class IntData extends IndexList
{
	private final int[] values;
	
	IntData(DataReader input, int size) 
	{
		this.values = new int[size];
		for (int k = 0; k < size; k += 1) 
		{
			values[k] = input.readVarInt(true);
		}
	}
	
	/**
	 * Keeps the passed array as its storage, so the caller must not change it afterwards.
	 */
	IntData(int[] values) 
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
		return values[index];
	}
	
	@Override
	public final void writeTo(DataWriter writer) throws IOException
	{
		writer.writeVarint(values.length);
		writer.writeVarint(1); // 1 for ints
		
		for (int value : values) 
		{
			writer.writeVarint(value);
		}
	}
}
