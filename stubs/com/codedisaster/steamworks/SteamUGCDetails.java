package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamUGCDetails, which getQueryUGCResult fills. The stand-in never
 * has a result to fill it with.
 */
public class SteamUGCDetails {

	SteamPublishedFileID publishedFileID;

	public SteamPublishedFileID getPublishedFileID() {
		return publishedFileID;
	}
}
