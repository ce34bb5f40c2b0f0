/*
 * Collects ints in a growable libgdx IntArray, then on build wraps the trimmed backing array in an
 * IntData.
 */
package ahf.gdx.d.array;

import com.badlogic.gdx.utils.IntArray;

public final strictfp class IntBuilder extends Builder
{
	private final IntArray values;
	
	public IntBuilder(int capacity) 
	{
		this.values = new IntArray(capacity);
	}
	
	@Override
	public final void add(int value) 
	{
		values.add(value);
	}
	
	@Override
	public final IndexList build() 
	{
		return new IntData(values.shrink());
	}
}
