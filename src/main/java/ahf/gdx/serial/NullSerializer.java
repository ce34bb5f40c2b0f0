/*
 * Serializer that writes nothing and reads null, for types whose values are skipped.
 */
package ahf.gdx.serial;

final class NullSerializer implements TypeSerializer<Object> {
	
	@Override
	public final void write(DataWriter out, Object object) {}
	
	@Override
	public final Object read(DataReader in) { return null; }
}
