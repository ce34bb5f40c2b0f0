package lanvinia.dispatch;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.MessageWriter;
import ahf.gdx.serial.NodeRoot;
import ahf.gdx.serial.StreamSender;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

/**
 * One kind of message between the client and the game server. On the wire a message is the
 * module's id as a varint, then its payload; the id is the module's place in {@link Dispatcher}'s
 * registration list.
 */
public abstract class Module {
	/**
	 * Where messages are written. NetworkConnection sets it; while it is null (offline) messages
	 * are dropped.
	 */
	public static StreamSender transport;

	/** Set by Dispatcher when it registers the module. */
	int id = -1;

	/** Reads a message of this module; the id is already read. Does nothing by default. */
	protected void receive(DataReader sr) {}

	/** The sender this module writes to. */
	StreamSender sender() {
		return transport;
	}

	/**
	 * Sends the id followed by the given streams as one message. Completes at once when there is
	 * no sender.
	 */
	protected CompletableFuture<Void> transmitMessage(ByteArrayOutputStream... data) {
		final StreamSender sender = sender();
		if (sender == null) return CompletableFuture.completedFuture(null);
		final ByteArrayOutputStream[] message = new ByteArrayOutputStream[data.length + 1];
		message[0] = NodeRoot.visit(sw -> sw.writeVarint(id)).getNode();
		System.arraycopy(data, 0, message, 1, data.length);
		return sender.transmitAll(message);
	}

	/** Sends the payload written by the given writer. */
	protected CompletableFuture<Void> transmitMessage(MessageWriter data) {
		return transmitMessage(NodeRoot.visit(data).getNode());
	}
}
