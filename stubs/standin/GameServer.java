package standin;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.engine.ServerAddress;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Stand-in for the game server, which is also the game's licence server; it can't be had here. It
 * listens on this machine at the port the game's settings name, answers the client's handshake
 * (varints 9, 1, 2, answered with one long), reads the Steam ticket, which it cannot check without
 * the publisher's key, and always refuses the login with the game's own
 * {@link ServerErrorCode#LOGIN_BLOCKED}; then it closes the connection.
 * <p>
 * Its argument is the game's settings folder, relative to the home folder ("Saved Games/Lanvinia").
 * When the settings name no port, it listens on a free one and stores this machine and that port
 * there (SERVER_HOST, SERVER_PORT), where the game reads them.
 */
public final class GameServer {

	/** ConnectionErrorMessage's id: its place in the client's module list, lanvinia.dispatch.Dispatcher. */
	static final int CONNECTION_ERROR = 25;

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("Usage: GameServer <the game's settings folder, relative to the home folder>");
			System.exit(2);
		}
		final Preferences settings = new Lwjgl3Preferences("config.xml", args[0]);
		final ServerAddress address = new ServerAddress(settings);
		final InetAddress host = address.host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(address.host);

		try (ServerSocket server = new ServerSocket(address.port, 50, host)) {
			if (address.port == 0) {
				settings.putString("SERVER_HOST", host.getHostAddress());
				settings.putInteger("SERVER_PORT", server.getLocalPort());
				settings.flush();
			}
			System.out.println("Stand-in game server listening on " + host.getHostAddress() + ":" + server.getLocalPort());

			while (true) {
				final Socket client = server.accept();
				new Thread(() -> refuse(client), "Stand-in client " + client.getRemoteSocketAddress()).start();
			}
		}
	}

	/** Answers the handshake, reads the ticket, refuses the login and closes the connection. */
	public static void refuse(Socket client) {
		try (client) {
			final InputStream in = new BufferedInputStream(client.getInputStream());
			final DataWriter out = new DataWriter(new BufferedOutputStream(client.getOutputStream()));

			final DataReader hello = DataReader.from(in);
			if (hello.readVarInt(true) != 9 || hello.readVarInt(true) != 1 || hello.readVarInt(true) != 2) {
				return;
			}
			// The client puts this long, its address as the server sees it, into its ticket.
			out.writeMessage(w -> w.writeLong(ipv4(client.getInetAddress())));

			DataReader.from(in);
			out.writeMessage(w -> {
				w.writeVarint(CONNECTION_ERROR);
				w.writeVarint(ServerErrorCode.LOGIN_BLOCKED.ordinal());
			});
			System.out.println("Refused the login from " + client.getRemoteSocketAddress() + ": " + ServerErrorCode.LOGIN_BLOCKED.name());
		} catch (IOException error) {
			System.out.println("Connection from " + client.getRemoteSocketAddress() + " ended: " + error);
		}
	}

	/** An IPv4 address as an unsigned number; 0 for other addresses. */
	private static long ipv4(InetAddress address) {
		return address instanceof Inet4Address ? ByteBuffer.wrap(address.getAddress()).getInt() & 0xFFFFFFFFL : 0;
	}
}
