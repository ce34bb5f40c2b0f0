/*
 * Contract for encoding one type to a DataWriter and decoding it back.
 */
package ahf.gdx.serial;

import java.io.IOException;

public interface TypeSerializer<T> {
	
	T read(DataReader in);
	
	void write(DataWriter out, T t) throws IOException;
}
