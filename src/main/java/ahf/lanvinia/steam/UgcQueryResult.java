/*
 * Carries the number of results a finished user-generated-content query returned. The protected
 * constructor of this final class limits creation to package code.
 */
package ahf.lanvinia.steam;

import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUGCQuery;

public final strictfp class UgcQueryResult {

	public int numResults;

	protected UgcQueryResult(SteamUGCQuery query, int numResults, int totalMatchingResults, boolean cachedData, SteamResult result)
	{
		this.numResults = numResults;
	}
}
