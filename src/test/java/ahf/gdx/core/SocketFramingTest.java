/*
 * Opens a TCP pair on a loopback server socket, with a SocketReader on the accepted end and a
 * SocketWriter on the client end. The frames that arrive are queued in order, and each is checked
 * as it is polled.
 */
package ahf.gdx.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Net.Protocol;
import com.badlogic.gdx.net.NetJavaSocketImpl;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

import ahf.gdx.serial.DataReader;

/**
 * Frames written by SocketWriter arrive whole and in order at a SocketReader on the other end of a
 * loopback socket, an empty frame included.
 */
class SocketFramingTest {
	@Test
	void framesRoundTripOverLoopback() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of one is enough for the single
		// client.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket client = new NetJavaSocketImpl(Protocol.TCP, server.getInetAddress().getHostAddress(), server.getLocalPort(), new SocketHints());
			// The client socket is created first, so accept has a pending connection to return.
			Socket accepted = new NetJavaSocketImpl(server.accept(), new SocketHints());
			BlockingQueue<DataReader> frames = new LinkedBlockingQueue<>();
			new SocketReader(frames::add, error -> true).connect(accepted, "test input");
			SocketWriter writer = new SocketWriter(error -> true);
			writer.connect(client, "test output");

			writer.transmitMessage(w -> {
				w.writeVarint(300);
				w.writeString("frame");
			});
			writer.transmitAll();
			writer.transmitMessage(w -> w.writeLong(-2L)).get(5, TimeUnit.SECONDS);

			DataReader first = frames.poll(5, TimeUnit.SECONDS);
			assertEquals(300, first.readVarInt(true));
			assertEquals("frame", first.readUtfString());
			assertFalse(first.hasRemaining());
			// The second frame is empty, and transmitAll is the only call between the two
			// messages.
			assertFalse(frames.poll(5, TimeUnit.SECONDS).hasRemaining());
			assertEquals(-2L, frames.poll(5, TimeUnit.SECONDS).readLong());

			writer.dispose();
			client.dispose();
			accepted.dispose();
		}
	}
}
