/*
 * Exposes the slice [offset, offset+count) of an existing byte array as an ExposedByteStream,
 * without copying it. Writing throws, while copying, writing out, reading and checksumming all
 * respect the offset and count.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.utils.compression.CRC;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A ByteArrayOutputStream view over a part of an existing buffer that's read only.
 */
public final strictfp class ReadOnlyByteStream extends ExposedByteStream {
    
    private int offset;
    
    public ReadOnlyByteStream(byte[] existingBuffer, int offset, int count) {
        // The superclass buffer is then replaced by the caller's array itself, so later changes to
        // that array show through this stream.
        super(0);
        buf = existingBuffer;
        this.count = count;
        this.offset = offset;
    }
    
    @Override
    public final byte[] getBuffer() {
        // Returns the whole backing array, not the slice, so callers must apply the offset
        // themselves.
        return buf;
    }
    
    @Override
    public final synchronized void write(int b) {
        throw new UnsupportedOperationException("Can't write to a read-only stream");
    }
    
    @Override
    public final synchronized byte[] toByteArray() {
        // Returns a fresh copy; offset 4 with count 3 yields elements 4, 5 and 6.
        return Arrays.copyOfRange(buf, offset, offset + count);
    }
    
    @Override
    public final synchronized void writeTo(OutputStream out) throws IOException {
        out.write(buf, offset, count);
    }
    
    @Override
    public final DataReader asReader() {
        return new DataReader(buf, offset, count);
    }
    
    @Override
    public final CRC computeChecksum(CRC crc) {
        // Resetting first makes the checksum cover only this slice, not any earlier state of the
        // CRC.
        crc.Init();
        crc.Update(buf, offset, count);
        return crc;
    }
    
}
