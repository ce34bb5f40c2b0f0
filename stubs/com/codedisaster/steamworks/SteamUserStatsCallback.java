package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamUserStatsCallback: the events the game's callback overrides.
 */
public interface SteamUserStatsCallback {

	void onUserStatsReceived(long gameID, SteamID steamIDUser, SteamResult result);

	void onUserStatsStored(long gameID, SteamResult result);

	void onUserStatsUnloaded(SteamID steamIDUser);

	void onUserAchievementStored(long gameID, boolean groupAchievement, String achievementName, int curProgress, int maxProgress);

	void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found);

	void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard, SteamLeaderboardEntriesHandle entries, int numEntries);

	void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score, boolean scoreChanged, int globalRankNew, int globalRankPrevious);

	void onNumberOfCurrentPlayersReceived(boolean success, int players);

	void onGlobalStatsReceived(long gameID, SteamResult result);
}
