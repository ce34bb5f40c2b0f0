package ahf.lanvinia.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game server's address, from the user's settings (config.xml): SERVER_HOST and SERVER_PORT.
 * Without them no server is set, and connecting fails as it would offline.
 */
public final strictfp class ServerAddress {

	public final String host;
	public final int port;

	public ServerAddress(Preferences settings) {
		host = settings.getString("SERVER_HOST", null);
		port = settings.getInteger("SERVER_PORT", 0);
	}

	/** The address as the settings give it now. */
	public static ServerAddress current() {
		return new ServerAddress(Gdx.app.getPreferences("config.xml"));
	}
}
