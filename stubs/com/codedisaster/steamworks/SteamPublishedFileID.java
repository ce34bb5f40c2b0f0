package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamPublishedFileID, a Workshop item's id.
 */
public class SteamPublishedFileID extends SteamNativeHandle {

	public SteamPublishedFileID(long id) {
		super(id);
	}
}
