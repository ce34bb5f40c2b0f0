/*
 * Reads values one after another from a ByteBuffer over a byte array, decoding the formats written
 * by the matching writer: varints (raw or zig-zag), length-prefixed strings and arrays,
 * fixed-width numbers and reflected objects. The constructors fill the array from bytes, a file or
 * an open stream; from and readLimited first read a varint length and then exactly that many
 * bytes. readObject dispatches on the requested class to primitive arrays, object arrays, enums by
 * ordinal or strings. For any other class it reads a class name, then loads through Persistable, a
 * cached or registered serializer, or field by field up the superclass chain. The buffer position
 * is the only cursor, so values must be read in the order they were written.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.compression.CRC;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Data input stream and deserializer.<br>
 * 
 * Typically used in conjunction with {@link DataWriter} or {@link NodeRoot}.<br>
 * This class is not thread safe.
 * 
 * <p>The data is read sequentially, it is important to respect the data structure.
 * 
 * <p>Raw access to the data is available using {@link #getBuffer()}.
 * 
 * @see TypeSerializer
 */
public strictfp class DataReader extends InputStream {
    
    /**
     * Every read method advances this buffer's position, and mark and reset act on its mark.
     */
    private final ByteBuffer buffer;
    /**
     * The number of valid bytes; the backing array may be longer, as in the available()-driven
     * constructor where it is over-allocated.
     */
    private int size;
    /**
     * The backing array. getBytes returns it as is and copies from the buffer only when it is
     * null.
     */
    private byte[] data;
    /**
     * Scratch space reused by readUtfString; it only grows, replaced whenever a string needs more
     * than its current length.
     */
    private char[] charBuffer = new char[32];
    /**
     * Consulted in readObject before the global SerializerRegistry.
     */
    private final SerializerCache serializers = new SerializerCache();
    
    /**
     * Backing data for given byte[] will be provided.
     * @param data Data that this class will draw from.
     */
    public DataReader(byte[] data) {
        this(data, data.length);
    }
    
    /**
     * Backing data for given byte[] will be provided.
     * @param data Data that this class will draw from.
     * @param size The size of the data in the byte[].
     */
    private DataReader(byte[] data, int size) {
        this.size = size;
        this.data = data;
        // Position 0 and limit size, so reads stop at size even when the array is longer.
        buffer = ByteBuffer.wrap(data, 0, size);
    }
    
    /**
     * Reads exactly the given number of bytes from the stream.
     */
    private DataReader(InputStream in, int size) throws IOException {
        // A negative length, which readVarIntFrom yields when a fifth prefix byte sets the sign
        // bit, is treated as truncated data.
        if(size < 0)
            throw new EOFException();
        
        data = new byte[size];
        // InputStream.read may return fewer bytes than asked, so this loops; a -1 before size
        // bytes have arrived means the stream ended early.
        for(int off = 0; off < size;) {
            int read = in.read(data, off, size - off);
            if(read < 0)
                throw new EOFException();
            off += read;
        }
        
        this.size = size;
        buffer = ByteBuffer.wrap(data, 0, this.size);
    }
    
    /**
     * Data from the FileHandle will be read.
     * @throws IOException If the InputStream cannot be closed, or reading cannot be completed.
     */
    public DataReader(FileHandle handle) throws IOException {
        // The file length is the expected size; the trailing true only selects the stream-reading
        // overload.
        this(handle.read(), handle.file().length(), true);
    }
    
    /**
     * Backing data for given byte[] will be provided.
     * @param data Data that this class will draw from.
     * @param offset Where in the byte[] do we start reading from
     * @param size The size to set to this stream
     */
    public DataReader(byte[] data, int offset, int size) {
        this.data = data;
        this.size = size;
        // The buffer starts at offset with limit offset+size, but its backing array is the whole
        // array, so positions used by getBytes and readPixmap are indices into that array.
        buffer = ByteBuffer.wrap(this.data, offset, this.size);
    }
    
    /**
     * Data from the InputStream will be read, then the stream is closed.
     * @param expectedSize The expected size of the inputstream, clamped to 2048000000. If not positive, inputstream size will be gotten by {@link InputStream#available()}.
     * @throws IOException If the InputStream cannot be closed, or reading cannot be completed.
     */
    private DataReader(InputStream in, long expectedSize, boolean dummy) throws IOException {
        // A non-positive length falls through to the available() branch, and lengths above
        // 2048000000 are capped to that many bytes.
        expectedSize = MathUtils.clamp(expectedSize, -1L, 2048000000L); // -1 => size from available()
        if(expectedSize > 0) {
            int bufferSize = (int) expectedSize;
            data = new byte[bufferSize];
            int read = 0;
            // Stops when the array is full or the stream ends; size then counts the bytes actually
            // read, which can be fewer than expected.
            while(size < bufferSize && (read = in.read(data, size, bufferSize - size)) != -1)
                size += read;
        } else {
            int available = in.available();
            // The first buffer holds at least 8192 bytes. If available() reports 0 at the start,
            // the loop below does not run and the reader is empty.
            int expectedLength = Math.max(available, 8192);
            
            data = new byte[expectedLength];
            int read = 0;
            while(available > 0 && (read = in.read(data, size, expectedLength - size)) != -1) {
                size += read;
                // available() is asked again after each chunk, and the loop ends once it reports
                // 0.
                available = in.available();
                // resize if needed
                if(expectedLength - size < available) {
                    // Grows to four times the capacity or to size plus available, whichever is
                    // larger; 8192 becomes 32768 when 10000 more bytes are reported after 8000
                    // read.
                    expectedLength = Math.max(size + available, expectedLength << 2);
                    data = Arrays.copyOf(data, expectedLength);
                }
            }
        }
        
        // Both branches close the stream here, so the caller must not reuse it.
        in.close();
        buffer = ByteBuffer.wrap(data, 0, size);
    }
    
    /**
     * Creates a new data reader out of the given inputstream.<br>
     * <b>The inputstream must start with a varint used for size.</b>
     * 
     * @param in The inputstream.
     * @throws IOException If data couldn't be read or a max size is reached.
     */
    public static DataReader from(InputStream in) throws IOException {
        return readLimited(in, 2048000000);
    }
    
    /**
     * Creates a new data reader out of the given inputstream, limiting the max size to the given parameter.<br>
     * <b>The inputstream must return a varint used for size in the stream.</b><br>
     * @param in The inputstream.
     * @param maxBytes Maximum accepted data size.
     * @throws IOException If data couldn't be read or a max size is reached.
     */
    public static DataReader readLimited(InputStream in, int maxBytes) throws IOException {
        // The prefix is read byte by byte straight from the stream, so the next byte read is the
        // first payload byte.
        int size = readVarIntFrom(in, true);
        if(size > maxBytes)
            throw new IOException("Data received is too big: " + size + " > " + maxBytes);
        return new DataReader(in, size);
    }
    
    public final ByteBuffer getBuffer() {
        return buffer;
    }
    
    public final byte[] getBytes() {
        if(data == null) {
            // Mark and reset keep the caller's position while the whole buffer is copied from
            // index 0.
            buffer.mark();
            buffer.position(0);
            
            data = new byte[buffer.remaining()];
            buffer.get(data);
            
            buffer.reset();
        }
        return data;
    }
    
    @Override
    public int read() {
        // Masking to 0..255 keeps a 0xFF byte distinct from the -1 end marker.
        return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
    }
    
    public final byte readByte() {
        return buffer.get();
    }
    
    public final boolean readBoolean() {
        // The byte is read as signed, so 1 to 127 give true and 0 gives false.
        return buffer.get() > 0;
    }
    
    public final float readFloat() {
        return buffer.getFloat();
    }
    
    public final double readDouble() {
        return buffer.getDouble();
    }
    
    public final long readLong() {
        return buffer.getLong();
    }
    
    /**
     * Read a variable-length encoded 32-bit integer (max. 5 bytes)
     * @param encrypt : true to return the raw value, false to decode it as a zig-zag encoded signed value.
     */
    public final int readVarInt(boolean encrypt) {
        // Seven bits per byte, least significant group first; a set high bit means another byte
        // follows, up to five. Bytes 0xAC 0x02 give 0x2C | 2<<7 = 300.
        int b = read();
        int value = b & 0x7F;
        if((b & 0x80) != 0) {
            b = read();
            value |= (b & 0x7F) << 7;
            if((b & 0x80) != 0) {
                b = read();
                value |= (b & 0x7F) << 14;
                if((b & 0x80) != 0) {
                    b = read();
                    value |= (b & 0x7F) << 21;
                    if((b & 0x80) != 0)
                        value |= (read() & 0x7F) << 28;
                }
            }
        }
        
        // Zig-zag decoding maps 0, 1, 2, 3 to 0, -1, 1, -2; for 3, 3>>>1 = 1 and -(3&1) = -1, and
        // 1 ^ -1 = -2.
        if(!encrypt)
            value = value >>> 1 ^ -(value & 1);
        
        return value;
    }
    
    /** Reads a raw variable-length encoded integer from the stream; the flag is not used. */
    private static int readVarIntFrom(InputStream in, boolean encrypt) throws IOException {
        // Same decoding as readVarInt but from a raw stream, always returning the unsigned form.
        int b = in.read();
        int value = b & 0x7F;
        if((b & 0x80) != 0) {
            b = in.read();
            value |= (b & 0x7F) << 7;
            if((b & 0x80) != 0) {
                b = in.read();
                value |= (b & 0x7F) << 14;
                if((b & 0x80) != 0) {
                    b = in.read();
                    value |= (b & 0x7F) << 21;
                    if((b & 0x80) != 0)
                        value |= (in.read() & 0x7F) << 28;
                }
            }
        }
        
        return value;
    }
    
    public final String readUtfString() {
        int length;
        // The prefix is the character count plus one, so 0 means null, 1 means the empty string
        // and "abc" is prefixed with 4.
        switch(length = readVarInt(true)) {
            case 0:
                return null;
            case 1:
                return "";
            
            default:
                int ps = 0;
                int c = 0, cc, cd;
                length--;
                
                if( charBuffer.length < length )
                    charBuffer = new char[ length ];
                
                // The fast path reads each byte before testing it, so the first byte above 127 is
                // already consumed and waits in c for the slow loop.
                final char[] cb = charBuffer;
                
                // ASCII fast path
                while(ps < length && (c = read() & 0xff) <= 127)
                    cb[ps++] = (char) c;
                
                if(ps < length) {
                    while(true) {
                        // The top four bits pick the sequence length, and each sequence gives one
                        // char: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                        switch(c >> 4) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                cb[ps] = (char) c;
                                break;
                            case 12:
                            case 13:
                                cc = read();
                                cb[ps] = (char) ((c & 0x1F) << 6 | cc & 0x3F);
                                break;
                            case 14:
                                cc = read();
                                cd = read();
                                cb[ps] = (char) ((c & 0x0F) << 12 | (cc & 0x3F) << 6 | (cd & 0x3F));
                                break;
                        }
                        // The length counts characters, not bytes, so a multi-byte sequence still
                        // advances ps by one.
                        if(++ps >= length)
                            break;
                        c = read() & 0xff;
                    }
                }
                return new String(cb, 0, length);
        }
    }
    
    public final byte[] readBytes() {
        int len;
        // The length is a raw varint; a negative value, reachable only through a five-byte
        // encoding, returns null.
        if((len = readVarInt(true)) < 0)
            return null;
        final byte[] b = new byte[len];
        // read copies at most the remaining bytes, so if the buffer runs short the tail of the
        // array stays zero.
        read(b);
        return b;
    }
    
    /** read chars */
    public final char[] readChars() {
        int len;
        if((len = readVarInt(true)) < 0)
            return null;
        
        final char[] b = new char[len];
        for(int i = 0; i < b.length; i++)
            b[i] = buffer.getChar();
        return b;
    }
    
    /** read float array */
    public final float[] readFloats() {
        int len;
        if((len = readVarInt(true)) < 0)
            return null;
        
        final float[] b = new float[len];
        for(int i = 0; i < b.length; i++)
            b[i] = buffer.getFloat();
        return b;
    }
    
    /** read string array */
    public final String[] readStrings() {
        int len;
        if((len = readVarInt(true)) < 0)
            return null;
        
        final String[] text = new String[len];
        for(int i = 0; i < len; i++)
            text[i] = readUtfString();
        return text;
    }
    
    /** Read registered object from the writer */
    public final <T> T readObject(Class<T> SUPER_CLASS) {
        try {
            if(SUPER_CLASS.isArray()) {
                Class<?> WRAPPED_CLASS;
                if((WRAPPED_CLASS = SUPER_CLASS.getComponentType()).isPrimitive()) {
                    if(WRAPPED_CLASS.equals(int.class)) {
                        final int[] ia;
                        final int len;
                        if((len = readVarInt(true)) < 0)
                            return null;
                        ia = new int[len];
                        // Int elements are zig-zag varints, unlike long, double and short
                        // elements, which are fixed width.
                        for(int i = 0; i < ia.length; i++)
                            ia[i] = readVarInt(false);
                        return (T) ia;
                    } else if(WRAPPED_CLASS.equals(float.class)) {
                        return (T) readFloats();
                    } else if(WRAPPED_CLASS.equals(boolean.class)) {
                        final boolean[] ba;
                        final int len;
                        if((len = readVarInt(true)) < 0)
                            return null;
                        ba = new boolean[len];
                        for(int i = 0; i < ba.length; i++)
                            ba[i] = readBoolean();
                        return (T) ba;
                    } else if(WRAPPED_CLASS.equals(double.class)) {
                        final double[] da;
                        final int len;
                        if((len = readVarInt(true)) < 0)
                            return null;
                        da = new double[len];
                        for(int i = 0; i < da.length; i++)
                            da[i] = buffer.getDouble();
                        return (T) da;
                    } else if(WRAPPED_CLASS.equals(long.class)) {
                        final long[] la;
                        final int len;
                        if((len = readVarInt(true)) < 0)
                            return null;
                        la = new long[len];
                        for(int i = 0; i < la.length; i++)
                            la[i] = buffer.getLong();
                        return (T) la;
                    } else if(WRAPPED_CLASS.equals(byte.class)) {
                        return (T) readBytes();
                    } else if(WRAPPED_CLASS.equals(short.class)) {
                        final short[] sa;
                        final int len;
                        if((len = readVarInt(true)) < 0)
                            return null;
                        sa = new short[len];
                        for(int i = 0; i < sa.length; i++)
                            sa[i] = buffer.getShort();
                        return (T) sa;
                    } else if(WRAPPED_CLASS.equals(char.class)) {
                        return (T) readChars();
                    } else {
                        throw new RuntimeException("unknown type");
                    }
                } else {
                    return (T) readArray(WRAPPED_CLASS);
                }
            } else if(SUPER_CLASS.isEnum()) {
                final int idx;
                // Enums are stored as ordinal plus one, with 0 meaning null; a stored 2 selects
                // values()[1].
                if((idx = readVarInt(true)) == 0)
                    return null;
                Method method = SUPER_CLASS.getDeclaredMethod("values");
                return (T) ((Object[]) method.invoke(null))[idx - 1];
            }
            
            // Strings carry no class-name prefix, unlike the objects handled below.
            if(String.class.equals(SUPER_CLASS)) {
                return (T) readUtfString();
            } else {
                final Class<? extends T> READ_CLASS;
                // The class name written before each object picks the concrete subclass; a null
                // name means a null object.
                if((READ_CLASS = resolveClass(SUPER_CLASS)) == null)
                    return null;
                TypeSerializer rdr;
                Object ins;
                
                if(Persistable.class.isAssignableFrom(READ_CLASS)) {
                    // A Persistable class is built through a constructor taking the reader if one
                    // exists; otherwise it is created empty and its load(DataReader) fills it.
                    if((ins = newInstanceWith(READ_CLASS, this)) != null)
                        return (T) ins;
                    ins = newInstance(READ_CLASS);
                    Method method = READ_CLASS.getMethod("load", DataReader.class);
                    method.invoke(ins, this);
                    return (T) ins;
                } else if((rdr = serializers.getSerializer((Class<T>) READ_CLASS)) != null) {
                    return (T) rdr.read(this);
                } else if((rdr = SerializerRegistry.getSerializer(READ_CLASS)) != null) {
                    return (T) rdr.read(this);
                } else {
                    ins = newInstance(READ_CLASS);
                    return readFields(ins, (Class<T>) READ_CLASS);
                }
            }
        } catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            // Reflection failures are rethrown unchecked, so readObject declares no exceptions.
            throw new RuntimeException(e);
        }
    }
    
    @SuppressWarnings("unchecked")
    private <T> T readFields(Object ins, Class<T> READ_CLASS) throws IllegalAccessException {
        // Recursion ends at Object, after each class's own fields have been read before those of
        // its superclass.
        if(Object.class.equals(READ_CLASS)) {
            return (T) ins;
        } else {
            final Field[] fields;
            Field field;
            int modifiers;
            // sortedFields supplies one fixed order so reader and writer agree; static and
            // transient fields are skipped and consume no bytes.
            for(int i = 0, len = (fields = SerializerRegistry.sortedFields(READ_CLASS)).length; i < len; i++)
                if(!Modifier.isTransient(modifiers = (field = fields[i]).getModifiers()) && !Modifier.isStatic(modifiers)) {
                    if(!field.isAccessible())
                        field.setAccessible(true);
                    
                    Class<?> type;
                    if((type = field.getType()).isPrimitive()) {
                        if(type.equals(int.class)) {
                            field.setInt(ins, readVarInt(false));
                        } else if(type.equals(float.class)) {
                            field.setFloat(ins, buffer.getFloat());
                        } else if(type.equals(boolean.class)) {
                            field.setBoolean(ins, readBoolean());
                        } else if(type.equals(double.class)) {
                            field.setDouble(ins, buffer.getDouble());
                        } else if(type.equals(long.class)) {
                            field.setLong(ins, buffer.getLong());
                        } else if(type.equals(byte.class)) {
                            field.setByte(ins, buffer.get());
                        } else if(type.equals(short.class)) {
                            field.setShort(ins, buffer.getShort());
                        } else if(type.equals(char.class)) {
                            field.setChar(ins, buffer.getChar());
                        }
                    } else {
                        // Non-primitive fields recurse through readObject, so each one carries its
                        // own class-name prefix or string or array encoding.
                        field.set(ins, readObject(type));
                    }
                }
            
            readFields(ins, READ_CLASS.getSuperclass());
            return (T) ins;
        }
    }
    
    public final <T> T[] readArray(Class<T> TYPE) {
        final T[] ta;
        final int len;
        if((len = readVarInt(true)) < 0)
            return null;
        // Array.newInstance gives the array the real component type. Each element goes through
        // readObject and may name its own subclass.
        ta = (T[]) Array.newInstance(TYPE, len);
        for(int i = 0; i < len; i++)
            Array.set(ta, i, readObject(TYPE));
        return ta;
    }
    
    private static <T> T newInstance(Class<T> tClass) {
        try {
            Constructor<T> constructor;
            // Lets private no-argument constructors be used; a class without one fails with a
            // wrapped NoSuchMethodException.
            if(!(constructor = tClass.getDeclaredConstructor()).isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor.newInstance();
        } catch(NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
    
    private static <T> T newInstanceWith(Class<T> tClass, Object with) {
        try {
            Constructor<T> constructor;
            // The parameter type must match the runtime class of with exactly. A missing
            // constructor yields null so readObject falls back to load.
            if(!(constructor = tClass.getDeclaredConstructor(with.getClass())).isAccessible())
                constructor.setAccessible(true);
            return constructor.newInstance(with);
        } catch(NoSuchMethodException e) {
            return null;
        } catch(SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
    
    private <T> Class<? extends T> resolveClass(Class<T> SUPER_CLASS) {
        try {
            String className;
            // An empty name stands for the requested class itself. Any other name is loaded
            // without initialization, and asSubclass throws ClassCastException if it is not a
            // subtype.
            if((className = readUtfString()) == null)
                return null;
            else if("".equals(className))
                return SUPER_CLASS;
            return Class.forName(className, false, DataReader.class.getClassLoader()).asSubclass(SUPER_CLASS);
        } catch(IllegalArgumentException | SecurityException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
    
    /** read color */
    public final Color readColor() {
        Color color;
        // The colour is packed as RGBA8888 in a zig-zag varint.
        Color.rgba8888ToColor(color = new Color(), readVarInt(false));
        return color;
    }
    
    /** read a vector2 */
    public final Vector2 readVector2() {
        // Java evaluates arguments left to right, so x is read before y.
        return new Vector2(buffer.getFloat(), buffer.getFloat());
    }
    
    @Override
    public int read(byte[] dst) {
        return read(dst, 0, dst.length);
    }
    
    @Override
    public int read(byte[] dst, int dstOffset, int byteCount) {
        // Returns -1 only when bytes were requested and none remain; a zero count returns 0.
        if(byteCount > 0 && !buffer.hasRemaining())
            return -1;
        int readCount = Math.min(byteCount, buffer.remaining());
        buffer.get(dst, dstOffset, readCount);
        return readCount;
    }
    
    /**
     * Read a pixmap
     * @see Pixmap#Pixmap(byte[], int, int)
     */
    public final Pixmap readPixmap() {
        int len;
        len = readVarInt(true);
        // Image bytes are decoded in place at their absolute array position, and the buffer skips
        // past them first.
        int i = buffer.position();
        buffer.position(i + len);
        return new Pixmap(getBytes(), i, len);
    }
    
    /**
     * Read a file handle
     */
    public final FileHandle readFileHandle() {
        // The path is read before the FileType ordinal because arguments are evaluated left to
        // right.
        return Gdx.files.getFileHandle(readUtfString(), FileType.values()[readVarInt(true)]);
    }
    
    @Override
    public int available() {
        return buffer.remaining();
    }
    
    public final boolean hasRemaining() {
        return buffer.hasRemaining();
    }
    
    @Override
    public void mark(int readlimit) {
        // The read limit is ignored, since all data is in memory.
        buffer.mark();
    }
    
    public final void markPosition() {
        buffer.mark();
    }
    
    @Override
    public void reset() {
        buffer.reset();
    }
    
    @Override
    public boolean markSupported() {
        return true;
    }
    
    @Override
    public void close() {
        // nothing to close
    }
    
    /**
     * The CRC covers only the bytes from the current position to the limit, and the position does
     * not move.
     */
    private CRC updateCrc(CRC crc) {
        crc.Init();
        crc.Update(getBytes(), buffer.position(), buffer.remaining());
        return crc;
    }
    
    public final int checksum(CRC crc) {
        return updateCrc(crc).GetDigest();
    }
}
