package ahf.gdx.core;

import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.net.Socket;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Reads frames from a socket on its own thread and hands each one to the listener. A frame is a
 * varint length followed by that many bytes (see {@link DataReader#from}).
 */
public final strictfp class SocketReader {

	private volatile Consumer<DataReader> listener;
	private final Predicate<Exception> onError;

	/** The socket being read; null once released. */
	private volatile Socket socket;

	/**
	 * @param onError told about a failed read or a listener that threw; reading that socket stops
	 *            when it returns true
	 */
	public SocketReader(Consumer<DataReader> listener, Predicate<Exception> onError) {
		this.listener = listener;
		this.onError = onError;
	}

	/** Frames read from now on go to the given listener. */
	public final void setListener(Consumer<DataReader> listener) {
		this.listener = listener;
	}

	/**
	 * Reads the given socket from now on, on a new daemon thread with the given name. A socket read
	 * before is left to end.
	 */
	public final synchronized void connect(Socket socket, String name) {
		this.socket = socket;
		final Thread thread = new Thread(() -> read(socket), name);
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops reading: nothing more is delivered, and errors of the socket are not reported. */
	public final synchronized void release() {
		socket = null;
	}

	private void read(Socket from) {
		final InputStream in = new BufferedInputStream(from.getInputStream());
		while (socket == from) {
			try {
				final DataReader frame = DataReader.from(in);
				if (socket == from) {
					listener.accept(frame);
				}
			} catch (Exception error) {
				// A socket that was released or closed on this side ends quietly.
				if (socket != from || !from.isConnected() || onError.test(error)) {
					return;
				}
			}
		}
	}
}
