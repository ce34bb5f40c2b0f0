/*
 * Receives Steam user-generated-content callbacks and routes five kinds to their own
 * SteamCallFuture: query, create, submit, download and delete. Each future is given the callback's
 * value, if any, and its SteamResult. Every future is built with Channels.disposeSignal. The other
 * callbacks are ignored.
 */
package ahf.lanvinia.steam;

import lanvinia.dispatch.Channels;

import com.codedisaster.steamworks.SteamPublishedFileID;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUGCCallback;
import com.codedisaster.steamworks.SteamUGCDetails;
import com.codedisaster.steamworks.SteamUGCQuery;

final class UgcCallback implements SteamUGCCallback {

	/**
	 * Each future is fed only by the callback of its kind; the Void ones receive only a result.
	 */
	public final SteamCallFuture<SteamPublishedFileID> createItemResults = new SteamCallFuture<SteamPublishedFileID>(Channels.disposeSignal);
	public final SteamCallFuture<Void> deleteItemResults = new SteamCallFuture<Void>(Channels.disposeSignal);
	public final SteamCallFuture<Void> submitItemResults = new SteamCallFuture<Void>(Channels.disposeSignal);
	public final SteamCallFuture<SteamPublishedFileID> downloadItemResults = new SteamCallFuture<SteamPublishedFileID>(Channels.disposeSignal);
	public final SteamCallFuture<UgcQueryResult> queryResults = new SteamCallFuture<UgcQueryResult>(Channels.disposeSignal);

	@Override
	public final void onUGCQueryCompleted(SteamUGCQuery query, int numResultsReturned, int totalMatchingResults, boolean cachedData, SteamResult result)
	{
		// The query arguments are bundled into a UgcQueryResult, and the SteamResult is also
		// passed on its own for the future's status.
		queryResults.publish(new UgcQueryResult(query, numResultsReturned, totalMatchingResults, cachedData, result), result);
	}

	@Override
	public final void onSubscribeItem(SteamPublishedFileID publishedFileID, SteamResult result)
	{
		
	}

	@Override
	public final void onUnsubscribeItem(SteamPublishedFileID publishedFileID, SteamResult result)
	{
		
	}

	@Override
	public final void onRequestUGCDetails(SteamUGCDetails details, SteamResult result)
	{
		
	}

	/**
	 * needsToAcceptWLA is not forwarded; only the new item's id and the result reach the future.
	 */
	@Override
	public final void onCreateItem(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA, SteamResult result)
	{
		createItemResults.publish(publishedFileID, result);
	}

	/**
	 * The updated item's id is dropped; the submit future receives null and the result.
	 */
	@Override
	public final void onSubmitItemUpdate(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA, SteamResult result)
	{
		submitItemResults.publish(null, result);
	}

	/**
	 * The file id is forwarded even when the result is replaced with BadResponse.
	 */
	@Override
	public final void onDownloadItemResult(int appID, SteamPublishedFileID publishedFileID, SteamResult result)
	{
		// Downloads reported for any other app id are treated as failures.
		downloadItemResults.publish(publishedFileID, appID == 1892030 ? result : SteamResult.BadResponse);
	}

	@Override
	public final void onUserFavoriteItemsListChanged(SteamPublishedFileID publishedFileID, boolean wasAddRequest, SteamResult result)
	{
		
	}

	@Override
	public final void onSetUserItemVote(SteamPublishedFileID publishedFileID, boolean voteUp, SteamResult result)
	{
		
	}

	@Override
	public final void onGetUserItemVote(SteamPublishedFileID publishedFileID, boolean votedUp, boolean votedDown, boolean voteSkipped, SteamResult result)
	{
		
	}

	@Override
	public final void onStartPlaytimeTracking(SteamResult result)
	{
		
	}

	@Override
	public final void onStopPlaytimeTracking(SteamResult result)
	{
		
	}

	@Override
	public final void onStopPlaytimeTrackingForAllItems(SteamResult result)
	{
		
	}

	/**
	 * Like submit, delete publishes no value, only the SteamResult.
	 */
	@Override
	public final void onDeleteItem(SteamPublishedFileID publishedFileID, SteamResult result)
	{
		deleteItemResults.publish(null, result);
	}
}
