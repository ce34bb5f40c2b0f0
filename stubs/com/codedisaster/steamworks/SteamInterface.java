package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamInterface, the base of the Steam interfaces.
 */
public abstract class SteamInterface {

	public void dispose() {
	}
}
