package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamUGCUpdateHandle; it remembers the item being updated.
 */
public class SteamUGCUpdateHandle extends SteamNativeHandle {

	final SteamPublishedFileID item;

	SteamUGCUpdateHandle(long handle, SteamPublishedFileID item) {
		super(handle);
		this.item = item;
	}
}
