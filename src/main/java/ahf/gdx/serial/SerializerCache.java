package ahf.gdx.serial;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Per-writer lookup of type serializers, consulted before the shared
 * {@link SerializerRegistry}.
 */
public final strictfp class SerializerCache {
	
	/**
	 * Looked up by exact class; a miss returns null and DataWriter falls back to the registry.
	 */
	private ObjectMap<Class<?>, TypeSerializer<?>> serializers = new ObjectMap<>(0);
	
	@SuppressWarnings("unchecked")
	public final <T> TypeSerializer<T> getSerializer(Class<T> type) {
		return (TypeSerializer<T>) serializers.get(type);
	}
}
