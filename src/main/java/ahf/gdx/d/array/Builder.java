/*
 * Abstract sink that takes int values one at a time and then builds an IndexList.
 */
package ahf.gdx.d.array;

public abstract class Builder
{
	public abstract void add(int value);
	
	public abstract IndexList build();
}
