package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamAuth, which holds the auth session responses.
 */
public class SteamAuth {

	public enum AuthSessionResponse {
	}
}
