/*
 * Encodes values as binary onto another OutputStream: fixed-width big-endian primitives, 7-bit
 * varints (zigzag-mapped for the signed variants), length-prefixed strings and arrays, and
 * reflective object graphs. writeObject and writeTyped pick an encoding from the declared type.
 * Arrays are written by component type, enums as ordinal plus one, and strings directly. Anything
 * else gets a class-name slot, then its own write method, a per-writer or shared TypeSerializer,
 * or its fields in name order with superclasses last. No field names or type tags are written, so
 * a matching reader has to replay the same calls in the same order.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO.PNG;
import com.badlogic.gdx.math.Vector2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;

public strictfp class DataWriter extends OutputStream {
	/**
	 * Destination for every byte; subclasses using the no-argument constructor must set it before
	 * writing.
	 */
	protected OutputStream out;
	/**
	 * Per-writer serializers, checked before the shared SerializerRegistry.
	 */
	private SerializerCache serializers = new SerializerCache();
	
	protected DataWriter() {}
	
	public DataWriter(OutputStream out) {
		this.out = out;
	}
	
	public DataWriter(FileHandle handle) {
		this(handle, 8192);
	}
	
	/**
	 * Opens the file for overwrite, not append, behind a FlushingBuffer; bytes stay in memory
	 * until flush or close, and the buffer size is only an initial capacity.
	 */
	public DataWriter(FileHandle handle, int buffer) {
		out = new FlushingBuffer(handle.write(false), buffer);
	}
	
	/**
	 * Length-prefixed block: the byte count as a varint, the bytes, then a flush so the whole
	 * block reaches the sink. Synchronized so two callers' blocks do not interleave through this
	 * method.
	 */
	public final synchronized void writeStream(ByteArrayOutputStream stream) throws IOException {
		writeVarint(stream.size());
		stream.writeTo(this);
		flush();
	}
	
	/**
	 * The message fills a NodeRoot, whose node is then written as one length-prefixed block
	 * through writeStream.
	 */
	public final void writeMessage(MessageWriter message) throws IOException {
		NodeRoot root = new NodeRoot();
		message.send(root);
		
		writeStream(root.getNode());
	}
	
	/* ================================================================ RAW */
	
	@Override
	public void write(int b) throws IOException {
		out.write(b);
	}
	
	@Override
	public void write(byte[] b, int offset, int length) throws IOException {
		out.write(b, offset, length);
	}
	
	@Override
	public void flush() throws IOException {
		out.flush();
	}
	
	@Override
	public void close() throws IOException {
		out.close();
	}
	
	/* =============================================================== VARINT */
	
	private int writeVarintRaw(int value, boolean neg) throws IOException {
		// Zigzag mapping is applied when the flag is false: -1 becomes 1, 1 becomes 2 and -2
		// becomes 3, so small negatives stay short. With the flag true the bits are used as they
		// are, so any negative value takes all five bytes.
		if (!neg) value = (value << 1) ^ (value >> 31);
		
		// Emits seven bits per byte, low group first, with 0x80 set on every byte but the last,
		// and returns the byte count. Example: 300 becomes 0xAC then 0x02.
		if ((value >>> 7) == 0) {
			out.write((byte) value);
			return 1;
		}
		
		out.write((byte) ((value & 0x7F) | 0x80));
		
		if ((value >>> 14) == 0) {
			out.write((byte) (value >>> 7));
			return 2;
		}
		
		out.write((byte) ((value >>> 7) | 0x80));
		
		if ((value >>> 21) == 0) {
			out.write((byte) (value >>> 14));
			return 3;
		}
		
		out.write((byte) ((value >>> 14) | 0x80));
		
		if ((value >>> 28) == 0) {
			out.write((byte) (value >>> 21));
			return 4;
		}
		
		// The fifth byte carries the top four bits; -1 written unmapped gives FF FF FF FF 0F.
		out.write((byte) ((value >>> 21) | 0x80));
		out.write((byte) (value >>> 28));
		return 5;
	}
	
	/* =============================================================== PRIMITIVES */
	
	public final void writeString(String str) throws IOException {
		// Null is a single zero byte and the empty string a single 1, so the prefix below is the
		// char count plus one.
		if (str == null) {
			write(0);
			return;
		}
		
		final int length = str.length();
		if (length == 0) {
			writeByte(1);
			return;
		}
		
		// The prefix counts UTF-16 chars, not encoded bytes, so a reader has to decode char by
		// char until it has that many.
		writeVarint(length + 1);
		
		int i = 0;
		
		// Fast path for a leading run of ASCII; it stops at the first char above 127 and leaves i
		// there.
		for (char c; i < length && (c = str.charAt(i)) <= 127; ++i)
			write((byte) c);
		
		if (i < length) {
			char c;
			for (; i < length; ++i) {
				if ((c = str.charAt(i)) <= 127)
					write((byte)c);
				
				else if (c > 0x07ff) {	// three-byte UTF-8 form
					write((byte) (0xe0 | ((c >> 12) & 0x0f)));
					write((byte) (0x80 | ((c >>  6) & 0x3f)));
					write((byte) (0x80 | ((c >>  0) & 0x3f)));
				}
				
				else {
					// Two-byte form for 0x80 to 0x7FF: é (0xE9) becomes 0xC3 0xA9. Surrogates fall
					// in the three-byte branch, each half on its own, and a zero char is one zero
					// byte.
					write((byte) (0xc0 | ((c >>  6) & 0x1f)));
					write((byte) (0x80 | ((c >>  0) & 0x3f)));
				}
			}
		}
	}
	
	public final void writeBoolean(boolean value) throws IOException {
		out.write(value ? 1 : 0);
	}
	
	public final void writeByte(int value) throws IOException {
		out.write(value);
	}
	
	/**
	 * Writes the low 16 bits, high byte first; writeChar below produces exactly the same bytes.
	 */
	private void writeShort(int value) throws IOException {
		out.write((value >>> 8) & 0xFF);
		out.write((value >>> 0) & 0xFF);
	}
	
	private void writeChar(int value) throws IOException {
		out.write((value >>> 8) & 0xFF);
		out.write((value >>> 0) & 0xFF);
	}
	
	/**
	 * Four bytes, most significant first; writeFloat uses it for the float's bits.
	 */
	private void writeInt(int value) throws IOException {
		out.write((byte) (value >>> 24));
		out.write((byte) (value >>> 16 & 0xFF));
		out.write((byte) (value >>>  8 & 0xFF));
		out.write((byte) (value & 0xFF));
	}
	
	public final void writeSignedVarint(int value) throws IOException {
		writeVarintRaw(value, false);
	}
	
	/**
	 * Reused by writeLong so the eight bytes go to out in one call instead of eight.
	 */
	private final byte[] scratch = new byte[8];
	
	public final void writeLong(long value) throws IOException {
		scratch[0] = (byte)(value >>> 56);
		scratch[1] = (byte)(value >>> 48);
		scratch[2] = (byte)(value >>> 40);
		scratch[3] = (byte)(value >>> 32);
		scratch[4] = (byte)(value >>> 24);
		scratch[5] = (byte)(value >>> 16);
		scratch[6] = (byte)(value >>>  8);
		scratch[7] = (byte)value;
		out.write(scratch, 0, 8);
	}
	
	public final void writeFloat(float value) throws IOException {
		writeInt(Float.floatToIntBits(value));
	}
	
	public final void writeDouble(double value) throws IOException {
		writeLong(Double.doubleToLongBits(value));
	}
	
	public final void writeVarint(int value) throws IOException {
		writeVarintRaw(value, true);
	}
	
	/**
	 * Length as an unmapped varint, then the raw bytes; null is encoded as length -1, a rule every
	 * array writer below shares.
	 */
	public final void writeBytes(byte[] value) throws IOException {
		if (value == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(value.length);
		write(value);
	}
	
	private void writeBooleanArray(boolean[] value) throws IOException {
		if (value == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(value.length);
		for (boolean b : value) writeBoolean(b);
	}
	
	private void writeShortArray(short[] value) throws IOException {
		if (value == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(value.length);
		for (short s : value) writeShort(s);
	}
	
	public final void writeCharArray(char[] value) throws IOException {
		if (value == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(value.length);
		for (char c : value) writeChar(c);
	}
	
	public final void writeFloatArray(float[] value) throws IOException {
		if (value == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(value.length);
		for (float f : value) writeFloat(f);
	}
	
	public final void writeIntArray(int[] value) throws IOException {
		if (value == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(value.length);
		// Elements go as zigzag varints, so int arrays are variable-width, unlike float, long and
		// double arrays.
		for (int i : value) writeSignedVarint(i);
	}
	
	private void writeDoubleArray(double[] value) throws IOException {
		if (value == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(value.length);
		for (double d : value) writeDouble(d);
	}
	
	private void writeLongArray(long[] value) throws IOException {
		if (value == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(value.length);
		for (long l : value) writeLong(l);
	}
	
	public final void writeStringArray(String[] value) throws IOException {
		if (value == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(value.length);
		for (String s : value) writeString(s);
	}
	
	/* =============================================================== FANCY */
	
	public final <T> void writeObject(T obj) throws IOException {
		// A null with no type to go by is written as the null string marker, one zero byte, the
		// same byte a null class-name slot produces.
		if (obj == null) {
			writeString(null);
			return;
		}
		
		@SuppressWarnings("unchecked")
		Class<T> clazz = (Class<T>) obj.getClass();
		// The runtime class doubles as the declared type, so the class-name slot for a plain
		// object holds the empty string.
		writeTyped(obj, clazz);
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	private <T, P> void writeTyped(Object obj, Class<T> clazz) throws IOException {
		// Arrays carry no class name: the declared component type picks the encoder, and object
		// arrays recurse per element with the component type as the declared type.
		if (clazz.isArray()) {
			Class<?> type = clazz.getComponentType();
			if (type.isPrimitive()) {
				if (type.equals(int.class))
					writeIntArray((int[]) obj);
				else if (type.equals(float.class))
					writeFloatArray((float[]) obj);
				else if (type.equals(boolean.class))
					writeBooleanArray((boolean[]) obj);
				else if (type.equals(double.class))
					writeDoubleArray((double[]) obj);
				else if (type.equals(long.class))
					writeLongArray((long[]) obj);
				else if (type.equals(byte.class))
					writeBytes((byte[]) obj);
				else if (type.equals(short.class))
					writeShortArray((short[]) obj);
				else if (type.equals(char.class))
					writeCharArray((char[]) obj);
			}
			else writeObjectArray((T[]) obj);
			return;
		}
		
		// Enum values are written as ordinal plus one as an unmapped varint, so zero can stand for
		// null; the enum class itself is not written.
		if (clazz.isEnum()) {
			if (obj == null) {
				writeVarint(0);
				return;
			}
			writeVarint(((Enum<?>) obj).ordinal() + 1);
			return;
		}
		
		// Strings go straight to writeString, whose own null marker covers a null string.
		if (String.class.equals(clazz)) {
			writeString((String) obj);
			return;
		}
		
		// Writes the class-name slot; when it returns null, nothing more is written for this
		// value.
		Class<? extends T> objClass = writeClassName(obj, clazz);
		
		if (obj == null)
			return;
		
		// Persistable types encode themselves through a public write(DataWriter) found by
		// reflection. Any failure, including an IOException thrown inside that method, surfaces as
		// a RuntimeException.
		if (Persistable.class.isAssignableFrom(objClass)) {
			try {
				objClass.getMethod("write", DataWriter.class).invoke(obj, this);
			} catch (IllegalAccessException | IllegalArgumentException
					| InvocationTargetException | NoSuchMethodException
					| SecurityException e) {
				throw new RuntimeException(e);
			}
			return;
		}
		
		// Both lookups match the exact runtime class, per-writer cache first and then the shared
		// registry; a subclass of a registered type falls through to field-by-field encoding.
		TypeSerializer serializer = serializers.getSerializer(objClass);
		if (serializer != null) { serializer.write(this, obj); return; }
		
		serializer = SerializerRegistry.getSerializer(objClass);
		if (serializer != null)	{ serializer.write(this, obj); return; }
		
		writeFields(obj, objClass);
	}
	
	private void writeFields(Object obj, Class<?> clazz) throws IOException {
		// Recursion stops at Object, which contributes no fields.
		if (Object.class.equals(clazz)) return;
		try {
			// Only this class's declared fields, sorted by name so the output order does not
			// depend on reflection order.
			Field[] fields = SerializerRegistry.sortedFields(clazz);
			
			for (Field f : fields) {
				if (Modifier.isTransient(f.getModifiers())) continue;
				if (Modifier.isStatic(f.getModifiers()))    continue;
				
				if (!f.isAccessible())
					f.setAccessible(true);
				
				Class<?> type = f.getType();
				
				// Primitive fields: int is written as a zigzag varint and the others fixed-width,
				// with byte as one byte and short and char as two.
				if (type.isPrimitive()) {
					if (f.getType().equals(int.class))
						writeSignedVarint(f.getInt(obj));
					
					else if (f.getType().equals(float.class))
						writeFloat(f.getFloat(obj));
					
					else if (f.getType().equals(boolean.class))
						writeBoolean(f.getBoolean(obj));
					
					else if (f.getType().equals(double.class))
						writeDouble(f.getDouble(obj));
					
					else if (f.getType().equals(long.class))
						writeLong(f.getLong(obj));
					
					else if (f.getType().equals(byte.class))
						writeByte(f.getByte(obj));
					
					else if (f.getType().equals(short.class))
						writeShort(f.getShort(obj));
					
					else if (f.getType().equals(char.class))
						writeChar(f.getChar(obj));
				}
				
				else writeTyped(f.get(obj), type);
			}
			// Superclass fields follow the subclass's own, walking up to Object.
			writeFields(obj, clazz.getSuperclass());
			
		} catch (IllegalArgumentException | IllegalAccessException e) {
			// Reflection failures are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
	
	private <T> void writeObjectArray(T[] array) throws IOException {
		// A null array reaches writeObjects, which writes the -1 marker.
		writeObjects(array, array != null ? array.length : 0);
	}
	
	/**
	 * Writes only the first length elements, and the prefix records length, not the array size.
	 * Length must lie between 0 and array.length, or indexing fails.
	 */
	public final <T> void writeObjects(T[] array, int length) throws IOException {
		if (array == null) {
			writeVarint(-1);
			return;
		}
		writeVarint(length);
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) array.getClass().getComponentType();
		for (int i = 0; i < length; ++i)
			writeTyped(array[i], type);
	}
	
	@SuppressWarnings("unchecked")
	private <T> Class<? extends T> writeClassName(Object obj, Class<T> clazz) throws IOException {
		if (obj == null) { writeString(null); return null; }
		
		Class<? extends T> objClass;
		// Empty name when the runtime class equals the declared type, otherwise the name from
		// getName; for example, an ArrayList held in a List field writes java.util.ArrayList.
		if  ((objClass = (Class<T>) obj.getClass()).equals(clazz))
				writeString("");
		else	writeString(objClass.getName());
		
		return objClass;
	}

	/* =============================================================== FUN */
	
	public final void writeVector2(Vector2 v) throws IOException {
		writeFloat(v.x);
		writeFloat(v.y);
	}
	
	public final void writeColor(Color c) throws IOException {
		// Packs RGBA into one int and writes it zigzag-mapped: opaque white, 0xFFFFFFFF, is -1 and
		// takes one byte.
		writeSignedVarint(Color.rgba8888(c));
	}
	
	public final void writeByteBuffer(ByteBuffer buffer) throws IOException {
		// Copies bytes 0 to limit-1 by absolute index, leaving the buffer's position untouched; no
		// length is written.
		for (int i = 0; i < buffer.limit(); ++i)
			write(buffer.get(i));
	}
	
	public final void writePixmapCompressed(Pixmap pixmap, int compression) throws IOException {
		// Initial size for both the encoder and the output buffer, at 1.5 bytes per pixel: 100 by
		// 100 gives 15000, and the stream grows if that is exceeded.
		int capacity = (int) (pixmap.getWidth() * pixmap.getHeight() * 1.5f);
		PNG png = new PNG(capacity);
		// Rows are kept in pixmap order.
		png.setFlipY(false);
		// The -1 passed by writePixmap is the Deflater default level.
		png.setCompression(compression);
		
		ExposedByteStream stream = new ExposedByteStream(capacity);
		
		png.write(stream, pixmap);
		png.dispose();
		
		writeVarint(stream.size());
		// The PNG bytes follow their varint length and go straight to out.
		stream.writeTo(out);
	}
	
	public final void writePixmap(Pixmap pixmap) throws IOException {
		writePixmapCompressed(pixmap, -1);
	}
	
	public final void writeFileHandle(FileHandle handle) throws IOException {
		// The path string, then the FileType ordinal as an unmapped varint.
		writeString(handle.path());
		writeVarint(handle.type().ordinal());
	}
}
