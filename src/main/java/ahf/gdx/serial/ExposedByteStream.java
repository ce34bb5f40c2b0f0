/*
 * ByteArrayOutputStream that hands out its backing array, which may be longer than count, plus a
 * DataReader and a CRC limited to the first count bytes.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.utils.compression.CRC;

import java.io.ByteArrayOutputStream;

public strictfp class ExposedByteStream extends ByteArrayOutputStream {
	
	public ExposedByteStream() {
		super();
	}
	
	public ExposedByteStream(int size) {
		super(size);
	}
	
	public byte[] getBuffer() {
		return buf;
	}
	
	public DataReader asReader() {
		return new DataReader(buf, 0, count);
	}
	
	public CRC computeChecksum(CRC sum) {
		sum.Init();
		sum.Update(buf, 0, count);
		return sum;
	}
}
