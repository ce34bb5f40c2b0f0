package com.codedisaster.steamworks;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for steamworks4j's SteamUserStats. The user has no stats yet, and with no network every
 * leaderboard is found but holds no entries.
 */
public class SteamUserStats extends SteamInterface {

	private final SteamUserStatsCallback callback;

	/** Leaderboard names; a board's handle is its place in this list plus one. */
	private final CopyOnWriteArrayList<String> boards = new CopyOnWriteArrayList<>();

	public SteamUserStats(SteamUserStatsCallback callback) {
		this.callback = callback;
	}

	public boolean requestCurrentStats() {
		if (!SteamAPI.isSteamRunning()) {
			return false;
		}
		SteamAPI.post(() -> callback.onUserStatsReceived(SteamAPI.appId, SteamID.LOCAL_USER, SteamResult.OK));
		return true;
	}

	/** No stat has a value yet. */
	public int getStatI(String name, int defaultValue) {
		return defaultValue;
	}

	public SteamAPICall findLeaderboard(String name) {
		boards.addIfAbsent(name);
		final SteamLeaderboardHandle board = new SteamLeaderboardHandle(boards.indexOf(name) + 1);
		return SteamAPI.post(() -> callback.onLeaderboardFindResult(board, true));
	}

	public SteamAPICall downloadLeaderboardEntries(SteamLeaderboardHandle leaderboard, LeaderboardDataRequest dataRequest, int rangeStart, int rangeEnd) {
		final SteamLeaderboardEntriesHandle entries = new SteamLeaderboardEntriesHandle(SteamAPI.nextHandle());
		return SteamAPI.post(() -> callback.onLeaderboardScoresDownloaded(leaderboard, entries, 0));
	}

	/** There are no downloaded entries. */
	public boolean getDownloadedLeaderboardEntry(SteamLeaderboardEntriesHandle entries, int index, SteamLeaderboardEntry entry, int[] details) {
		return false;
	}

	public enum LeaderboardDataRequest {
		Global,
		GlobalAroundUser
	}
}
