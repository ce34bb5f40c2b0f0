package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamLeaderboardEntry, which getDownloadedLeaderboardEntry fills. The
 * stand-in never has an entry to fill it with.
 */
public class SteamLeaderboardEntry {

	SteamID steamIDUser;
	int globalRank;
	int score;
	int numDetails;

	public SteamID getSteamIDUser() {
		return steamIDUser;
	}

	public int getGlobalRank() {
		return globalRank;
	}

	public int getScore() {
		return score;
	}

	public int getNumDetails() {
		return numDetails;
	}
}
