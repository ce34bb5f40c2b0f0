/*
 * Collects values into a libgdx ShortArray, which keeps only their low 16 bits, and builds a
 * ShortData from the trimmed backing array.
 */
package ahf.gdx.d.array;

import com.badlogic.gdx.utils.ShortArray;

public final strictfp class ShortBuilder extends Builder
{
	private final ShortArray values;
	
	public ShortBuilder(int capacity) 
	{
		this.values = new ShortArray(capacity);
	}
	
	@Override
	public final void add(int value) 
	{
		values.add(value);
	}
	
	@Override
	public final IndexList build() 
	{
		return new ShortData(values.shrink());
	}
}
