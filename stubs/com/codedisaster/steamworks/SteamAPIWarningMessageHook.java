package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamAPIWarningMessageHook.
 */
public interface SteamAPIWarningMessageHook {

	void onWarningMessage(int severity, String message);
}
