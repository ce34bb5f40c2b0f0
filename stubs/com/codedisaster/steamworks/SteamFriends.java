package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamFriends. The local user's persona name is the system user name.
 */
public class SteamFriends extends SteamInterface {

	private final SteamFriendsCallback callback;

	public SteamFriends(SteamFriendsCallback callback) {
		this.callback = callback;
	}

	public String getPersonaName() {
		return System.getProperty("user.name");
	}

	public enum PersonaChange {
	}
}
