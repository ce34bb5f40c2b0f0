package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamLeaderboardHandle.
 */
public class SteamLeaderboardHandle extends SteamNativeHandle {

	SteamLeaderboardHandle(long handle) {
		super(handle);
	}
}
