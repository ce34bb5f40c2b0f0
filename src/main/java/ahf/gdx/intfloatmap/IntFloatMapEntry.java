/*
 * Mutable key and value pair that the entries iterator overwrites on each next().
 */
package ahf.gdx.intfloatmap;

public final strictfp class IntFloatMapEntry {
	public int key;
	public float value;

	@Override
	public final String toString () {
		return key + "=" + value;
	}
}
