package ahf.gdx.core;

import ahf.gdx.serial.DataWriter;
import ahf.gdx.serial.StreamSender;

import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.utils.Disposable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Predicate;

/**
 * Writes frames to a socket, in order, on its own thread. Each transmitted stream becomes one
 * frame: a varint length followed by the bytes (see {@link DataWriter#writeStream}).
 */
public final strictfp class SocketWriter implements StreamSender, Disposable {

	private final Predicate<Exception> onError;

	private Socket socket;
	private DataWriter out;
	private SyncExecutor executor;

	/** @param onError told about a failed write */
	public SocketWriter(Predicate<Exception> onError) {
		this.onError = onError;
	}

	/** Writes to the given socket from now on, on a new thread with the given name. */
	public final synchronized void connect(Socket socket, String name) {
		dispose();
		this.socket = socket;
		out = new DataWriter(new BufferedOutputStream(socket.getOutputStream()));
		executor = new SyncExecutor(name);
	}

	/** Completes once the frame is written, or fails with the write's error. */
	@Override
	public final synchronized CompletableFuture<Void> transmit(ByteArrayOutputStream stream) {
		if (executor == null) {
			return CompletableFuture.failedFuture(new IllegalStateException("Not connected"));
		}
		final Socket to = socket;
		final DataWriter target = out;
		return CompletableFuture.runAsync(() -> {
			try {
				target.writeStream(stream);
			} catch (Exception error) {
				// A socket that was closed on this side is not reported.
				if (to.isConnected()) {
					onError.test(error);
				}
				throw new CompletionException(error);
			}
		}, executor);
	}

	/** Waits until the frames transmitted so far are written. */
	public final void flush() {
		final SyncExecutor current;
		synchronized (this) {
			current = executor;
		}
		if (current != null) {
			current.awaitIdle();
		}
	}

	/** Frames already transmitted are still written; later ones fail until the next connect. */
	@Override
	public final synchronized void dispose() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
			out = null;
			socket = null;
		}
	}
}
