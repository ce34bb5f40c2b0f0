package lanvinia.dispatch;

import ahf.gdx.serial.DataReader;
import ahf.lanvinia.app.ServerErrorCode;

import java.util.concurrent.CompletableFuture;

/**
 * A request whose reply completes a future. A request that is replaced before its reply arrives
 * gets the default reply; one pending when the server link drops fails with the link's error.
 */
public abstract class AsyncReply extends Module {
	private CompletableFuture<Object> future = new CompletableFuture<>();

	protected AsyncReply() {
		Channels.errorSignal.subscribeDirect(this::fail);
	}

	/** The link dropped (NetworkConnection.onConnectError): no reply will come. */
	private synchronized void fail(ServerErrorCode error) {
		future.completeExceptionally(error.toException());
	}

	/** Starts a new request: the pending one gets the default reply. */
	@SuppressWarnings("unchecked")
	protected final synchronized <T> CompletableFuture<T> replaceFuture() {
		final CompletableFuture<Object> pending = future;
		future = new CompletableFuture<>();
		pending.complete(defaultValue());
		return (CompletableFuture<T>) (CompletableFuture<?>) future;
	}

	@SuppressWarnings("unchecked")
	protected final synchronized <T> CompletableFuture<T> getFuture() {
		return (CompletableFuture<T>) (CompletableFuture<?>) future;
	}

	/** Reads the reply. */
	protected abstract Object parse(DataReader sr);

	/** The reply of a request that got none. */
	protected Object defaultValue() {
		return null;
	}

	/** Completes the current request with the parsed reply, or with the error parsing threw. */
	@Override
	protected void receive(DataReader sr) {
		final CompletableFuture<Object> current = getFuture();
		try {
			current.complete(parse(sr));
		} catch (Throwable error) {
			current.completeExceptionally(error);
		}
	}
}
