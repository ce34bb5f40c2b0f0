package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamRemoteStorage, which holds the Workshop file types.
 */
public class SteamRemoteStorage {

	public enum WorkshopFileType {
		GameManagedItem
	}
}
