package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamUGCQuery handle.
 */
public class SteamUGCQuery extends SteamNativeHandle {

	SteamUGCQuery(long handle) {
		super(handle);
	}

	public boolean isValid() {
		return handle != 0;
	}
}
