/*
 * Turns a Steam leaderboard row into a TransitionActions record. Global rank goes to timestamp and
 * score to count. The detail ints are rebuilt into a Base64 payload that holds a label and
 * BestWinMetadata; if any of that fails, a placeholder label and zeroed metadata are used.
 */
package ahf.lanvinia.steam;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.BestWinMetadata;
import ahf.gdx.action.TransitionActions;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.NodeRoot;

import com.codedisaster.steamworks.SteamLeaderboardEntry;
import com.codedisaster.steamworks.SteamNativeHandle;

import java.util.Base64;

public final class LeaderboardEntry extends TransitionActions {

	private long userHandle;

	public LeaderboardEntry()
	{

	}

	LeaderboardEntry(SteamLeaderboardEntry entry, int[] details)
	{
		userHandle = SteamNativeHandle.getNativeHandle(entry.getSteamIDUser());
		enabled = userHandle == GameApp.platform.getTimeoutMillis();
		timestamp = entry.getGlobalRank();
		count = entry.getScore();

		// Each detail int carries four bytes (little-endian) of a URL-safe Base64 payload.
		var str = NodeRoot.visit(out -> {
			
			// details must hold at least getNumDetails ints.
			for (int i = 0; i < entry.getNumDetails(); ++i) {

				// For example, the int 0x64636261 yields the bytes 0x61, 0x62, 0x63, 0x64, in that
				// order.
				var v = details[i];

				out.write(v & 0xFF);
				out.write(v >>> 8 & 0xFF);
				out.write(v >>> 16 & 0xFF);
				// The unsigned shift by 24 leaves only the top byte, so no mask is needed.
				out.write(v >>> 24);
			}

		}).getNode().toByteArray();

		// Bad Base64 and short or malformed payloads both land in the catch below.
		try {

			var in = new DataReader(Base64.getUrlDecoder().decode(str));

			label = in.readUtfString();

			style = new BestWinMetadata(in);
		} catch (Exception ex) {

			label = "? ? ?";
			style = new BestWinMetadata(0, 0, 0, (byte) 0, 0, 0);
		}
	}
}
