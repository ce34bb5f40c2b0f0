package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamAPICall: the handle of an asynchronous call, valid when
 * non-zero.
 */
public class SteamAPICall extends SteamNativeHandle {

	SteamAPICall(long handle) {
		super(handle);
	}

	public boolean isValid() {
		return handle != 0;
	}
}
