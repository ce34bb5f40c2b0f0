/*
 * Turns Steam user-stats callbacks into SteamCallFuture results: stats received and stored,
 * leaderboard lookups, score uploads and downloaded leaderboard pages. Boolean outcomes such as
 * found or success become SteamResult.OK or Fail. Downloaded rows are read back through
 * steamManager.userStats, decoded into LeaderboardEntry objects, filtered by score and re-ranked,
 * then published as a single array. The SteamManager passed in must have userStats set before any
 * scores are downloaded.
 */
package ahf.lanvinia.steam;

import lanvinia.dispatch.Channels;
import ahf.gdx.action.TransitionActions;

import com.badlogic.gdx.utils.Array;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardEntriesHandle;
import com.codedisaster.steamworks.SteamLeaderboardEntry;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUserStatsCallback;

public final strictfp class UserStatsCallback implements SteamUserStatsCallback {

	public final SteamCallFuture<Void> statsReceived = new SteamCallFuture<Void>(Channels.disposeSignal);
	private SteamCallFuture<Void> statsStored = new SteamCallFuture<Void>(Channels.disposeSignal);
	public final SteamCallFuture<SteamLeaderboardHandle> leaderboardFind = new SteamCallFuture<SteamLeaderboardHandle>(Channels.disposeSignal);
	private SteamCallFuture<Integer> scoreUploaded = new SteamCallFuture<Integer>(Channels.disposeSignal);
	public final SteamCallFuture<Array<TransitionActions>> leaderboardScores = new SteamCallFuture<Array<TransitionActions>>(Channels.disposeSignal);

	private final SteamManager steamManager;

	public UserStatsCallback(SteamManager steamManager)
	{
		this.steamManager = steamManager;
	}

	@Override
	public final void onUserStatsReceived(long gameID, SteamID steamIDUser, SteamResult result)
	{
		statsReceived.publish(null, result);
	}

	@Override
	public final void onUserStatsStored(long gameID, SteamResult result)
	{
		statsStored.publish(null, result);
	}

	@Override
	public final void onUserStatsUnloaded(SteamID steamIDUser)
	{
		
	}

	@Override
	public final void onUserAchievementStored(long gameID, boolean groupAchievement, String achievementName, int curProgress, int maxProgress)
	{
		
	}

	@Override
	public final void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found)
	{
		// A leaderboard that was not found still publishes its handle, paired with Fail.
		leaderboardFind.publish(leaderboard, found ? SteamResult.OK : SteamResult.Fail);
	}

	@Override
	public final void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard, SteamLeaderboardEntriesHandle entriesHandle, int entryCount)
	{
		var entries = new Array<TransitionActions>(entryCount);
		int skipped = 0;

		for (int i = 0; i < entryCount; ++i) {
			var entry = new SteamLeaderboardEntry();
			// Each entry gets a fresh 256-int buffer for its details; LeaderboardEntry reads only
			// as many as the entry reports.
			var data = new int[256];

			steamManager.userStats.getDownloadedLeaderboardEntry(entriesHandle, i, entry, data);

			// Entries with a score outside 1..1000000 are dropped and the following ones move up.
			var decoded = new LeaderboardEntry(entry, data);
			if (decoded.count <= 0 || decoded.count > 1000000) {

				++skipped;
				continue;
			}
			// If Steam ranks 1 to 4 arrive and rank 2 has score 0, ranks 3 and 4 become 2 and 3.
			decoded.timestamp -= skipped;
			entries.add(decoded);
		}

		// The download is always reported as OK, even if every entry was filtered out and the
		// array is empty.
		leaderboardScores.publish(entries, SteamResult.OK);
	}

	@Override
	public final void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score, boolean scoreChanged, int globalRankNew, int globalRankPrevious)
	{
		// globalRankNew is published as the value whether or not the upload succeeded; only the
		// status reflects success.
		scoreUploaded.publish(globalRankNew, success ? SteamResult.OK : SteamResult.Fail);
	}

	@Override
	public final void onNumberOfCurrentPlayersReceived(boolean success, int players)
	{
		
	}

	@Override
	public final void onGlobalStatsReceived(long gameID, SteamResult result)
	{
		
	}
}
