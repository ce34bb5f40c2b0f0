package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamAuthTicket handle.
 */
public class SteamAuthTicket extends SteamNativeHandle {

	SteamAuthTicket(long handle) {
		super(handle);
	}
}
