/*
 * Shared static map from exact class to TypeSerializer, filled once in the static initializer and
 * consulted by DataWriter after its per-writer cache. It also supplies the name-sorted declared
 * fields that DataWriter uses for field-by-field encoding.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Sort;

import java.lang.reflect.Field;
import java.util.Comparator;

public final strictfp class SerializerRegistry {
	
	static <T> Field[] sortedFields(Class<T> clazz) {
		Field[] fields = clazz.getDeclaredFields();
		Sort.instance().sort(fields, fieldComparator);
		return fields;
	}
	
	private static ObjectMap<Class<?>, TypeSerializer<?>> serializers = new ObjectMap<>();
	private static Comparator<Field> fieldComparator = new FieldNameComparator();
	
	/**
	 * Exact-class lookup; returns null for unregistered types, including subclasses of registered
	 * ones.
	 */
	public static <T> TypeSerializer<T> getSerializer(Class<T> type) {
		@SuppressWarnings("unchecked")
		TypeSerializer<T> result = (TypeSerializer<T>) serializers.get(type);
		
		return result;
	}
	
	private static <T> void register(Class<T> type, TypeSerializer<T> serializer) {
		serializers.put(type, serializer);
	}
	
	/**
	 * Maps the type to the shared NullSerializer, so its values write no bytes and read back as
	 * null, as with Texture below.
	 */
	public static <T> void registerNull(Class<T> type) {
		@SuppressWarnings("unchecked")
		TypeSerializer<T> serializer = (TypeSerializer<T>) nullSerializer;
		
		serializers.put(type, serializer);
	}
	
	/**
	 * Must stay above the static block: static initializers run in source order, so moving this
	 * below the block would make registerNull store null.
	 */
	private static TypeSerializer<Object> nullSerializer = new NullSerializer();
	
	static {
		register(String.class,		new StringSerializer());
		register(Pixmap.class,		new PixmapSerializer());
		register(Color.class,		new ColorSerializer());
		register(Vector2.class,		new Vector2Serializer());
		register(FileHandle.class,	new FileHandleSerializer());
		
		registerNull(Texture.class);
	}
}
