/*
 * Concatenates a queue of byte-array streams when the output is written out. The writeTo, reset
 * and size methods each walk the queue in insertion order. Bytes written directly to this object
 * are dropped, and toByteArray throws. Streams added after construction still take part, because
 * getStreams returns the live queue rather than a copy.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.utils.Queue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream which is built by chaining several {@link ByteArrayOutputStream}s.<br>
 * The streams are written one after another by iterating over them; direct writes to this stream are ignored.
 */
public final strictfp class ChainedOutputStream extends ByteArrayOutputStream {
    
    /**
     * The queue order is the output order: the first stream added is written first.
     */
    private Queue<ByteArrayOutputStream> streams;
    
    public ChainedOutputStream() {
        streams = new Queue<ByteArrayOutputStream>();
    }
    
    public ChainedOutputStream(ByteArrayOutputStream... streams) {
        this.streams = new Queue<ByteArrayOutputStream>();
        for (ByteArrayOutputStream stream : streams)
            this.streams.addLast(stream);
    }
    
    public final void addStream(ByteArrayOutputStream stream) {
        this.streams.addLast(stream);
    }
    
    public final Queue<ByteArrayOutputStream> getStreams() {
        return streams;
    }
    
    @Override
    public final void write(int b) {
        // ignore
    }
    
    @Override
    public final void write(byte[] buf, int off, int len) {
        // ignore
    }
    
    @Override
    public final void writeTo(OutputStream out) throws IOException {
        // Each stream writes its own bytes in turn, so the output is their concatenation; streams
        // of 3 and 5 bytes give 8 bytes, the first stream's bytes first.
        for (ByteArrayOutputStream stream : streams)
            stream.writeTo(out);
    }
    
    @Override
    public final void reset() {
        for (ByteArrayOutputStream stream : streams)
            stream.reset();
    }
    
    @Override
    public final byte[] toByteArray() {
        // No single backing array exists, so callers must use writeTo to get the bytes.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final int size() {
        // The sum of the chained streams' sizes, which is exactly the number of bytes writeTo
        // emits.
        int size = 0;
        for (ByteArrayOutputStream stream : streams)
            size += stream.size();
        return size;
    }
}
