/*
 * Keeps one TCP connection to the server for sending and receiving streams. connect starts at most
 * one background attempt at a time, guarded by the connecting and connected flags under the object
 * lock. Every caller shares connectFuture until it completes or dispose fails it. Incoming data
 * goes to the SocketReader listener, which dispatches it, and transmit waits on connectFuture
 * before writing. An I/O error disposes the socket, publishes an error code and delays the next
 * attempt longer after each failure.
 */
package ahf.lanvinia.engine;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.StreamSender;
import ahf.gdx.core.SocketReader;
import ahf.gdx.core.SocketWriter;
import app.lanvinia.GameApp;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.core.GameSession;
import ahf.gdx.math.FastMath;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import lanvinia.dispatch.Module;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.Protocol;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;
import com.badlogic.gdx.utils.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.net.SocketException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Handles the socket (input/output) connection to the server, waiting a growing
 * amount of time after failed connection attempts before trying again.
 */
public final strictfp class NetworkConnection implements StreamSender, Disposable
{
	private Socket connection;
	private volatile boolean connecting;
	private volatile boolean connected;
	
	private final SocketReader inputReader;
	private final SocketWriter outputWriter;
	
	private int failures;
	private long retryDeadline;
	
	/**
	 * Completed once per successful connection. dispose fails it and installs a fresh one, so
	 * later callers wait for the next attempt.
	 */
	private CompletableFuture<Void> connectFuture = new CompletableFuture<>();

	public NetworkConnection()
	{
		inputReader = new SocketReader(null, this::onIoError);
		outputWriter = new SocketWriter(this::onIoError);
		Module.transport = this;
		addListener((Consumer<DataReader>) Dispatcher::dispatch);
		GameSession platform = GameApp.platform;
		GameSession platform1 = GameApp.platform;
		// Starts the first connection attempt off the calling thread, so construction does not
		// block on the network.
		CompletableFuture.runAsync(this::ensureConnected);
	}
	
	public final synchronized CompletableFuture<Void> connect()
	{
		if (!connecting && !connected)
		{
			GameSession platform = GameApp.platform;
			// While backing off, no attempt starts and the still-pending future is returned.
			if (!isBackingOff())
			{
				connecting = true;
				CompletableFuture.runAsync(() -> { try
				{
					SocketHints hints = new SocketHints();
					ServerAddress address = ServerAddress.current();
					connection = Gdx.net.newClientSocket(Protocol.TCP, address.host, address.port, hints);
					
					inputReader.connect(connection, "Network input");
					outputWriter.connect(connection, "Network output");
					
					// A refusal read while the login was sent has already dropped the connection.
					if (GameApp.platform.accepts(outputWriter) && connection != null)
					{
						// This holds the same lock as whenConnected, so a task there either runs
						// directly because connected is set or was subscribed before this block.
						synchronized (NetworkConnection.this)
						{
							connected = true;
							connectFuture.complete(null);
							Channels.syncSignal.pruneDisposed();
						}
					}
					else onConnectError(ServerErrorCode.UNABLE_TO_CONNECT);
				}
				catch (Throwable error) { Gdx.app.log("NETWORK", "start", error); onConnectError(ServerErrorCode.UNABLE_TO_CONNECT); }
				finally { connecting = false; }});
			}
		}
		return connectFuture;
	}
	
	/**
	 * Runs the task now when connected, otherwise hands it to the sync signal
	 * so that it runs once the connection is established.
	 */
	public final void whenConnected(Runnable task)
	{
		synchronized (this)
		{
			if (connected) task.run();
			else Channels.syncSignal.subscribe(task);
		}
	}
	
	public final CompletableFuture<Void> ensureConnected()
	{
		return connect();
	}
	
	public final boolean isConnected()
	{
		return connected;
	}
	
	public final void addListener(Consumer<DataReader> listener)
	{
		this.inputReader.setListener(listener);
	}
	
	@Override
	public final void dispose()
	{
		// replace the connection future, failing the pending one
		var future = connectFuture;
		connectFuture = new CompletableFuture<>();
		future.completeExceptionally(ServerErrorCode.UNABLE_TO_CONNECT.toException());
		if (connection != null)
		{
			connection.dispose();
			outputWriter.dispose();
			connected = false;
			connection = null;
		}
	}
	
	public final void onConnectError(ServerErrorCode errorCode)
	{
		dispose();
		Channels.errorSignal.publish(errorCode);
		// delay the next connection attempt, longer after each failure
		retryDeadline = (long)(System.currentTimeMillis() + 2000d * FastMath.square(failures));
		failures = Math.min(failures+1, 4);
	}
	
	public final boolean isBackingOff()
	{
		return System.currentTimeMillis() < retryDeadline;
	}
	
	public final synchronized void stopStreams()
	{
		outputWriter.flush();
		inputReader.release();
	}
	
	protected final boolean onIoError(Exception error)
	{
		// Socket errors and end of stream count as a failed connection, and any other error
		// reports an unexpected error. Both dispose the socket and back off.
		if (error instanceof SocketException || error instanceof EOFException)
			onConnectError(ServerErrorCode.UNABLE_TO_CONNECT);
		else onConnectError(ServerErrorCode.UNEXPECTED_ERROR);
		return true;
	}
	
	/**
	 * Each transmit calls connect, so a send while disconnected and not backing off also starts a
	 * new attempt. The write runs only after connectFuture completes.
	 */
	@Override
	public final CompletableFuture<Void> transmit(ByteArrayOutputStream data)
	{
		// wait for connection if still not ready
		return connect().thenComposeAsync(result -> outputWriter.transmit(data));
	}
}
