package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamUtilsCallback.
 */
public interface SteamUtilsCallback {

	void onSteamShutdown();
}
