package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamLeaderboardEntriesHandle.
 */
public class SteamLeaderboardEntriesHandle extends SteamNativeHandle {

	SteamLeaderboardEntriesHandle(long handle) {
		super(handle);
	}
}
