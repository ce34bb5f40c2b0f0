package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamUGC (Workshop). Every call ends with its callback. The user has
 * published nothing, so queries find no items. Creating, submitting, deleting and downloading need
 * the network and end with SteamResult.NoConnection.
 */
public class SteamUGC extends SteamInterface {

	private final SteamUGCCallback callback;

	public SteamUGC(SteamUGCCallback callback) {
		this.callback = callback;
	}

	/**
	 * Every argument is ignored, and each call just takes a new number from SteamAPI's handle
	 * counter. Steam, by contrast, builds the query from the account, list, type, order, app ids
	 * and page.
	 */
	public SteamUGCQuery createQueryUserUGCRequest(int accountID, UserUGCList listType, MatchingUGCType matchingType, UserUGCListSortOrder sortOrder, int creatorAppID, int consumerAppID, int page) {
		return new SteamUGCQuery(SteamAPI.nextHandle());
	}

	public boolean addRequiredTag(SteamUGCQuery query, String tagName) {
		return true;
	}

	public boolean addExcludedTag(SteamUGCQuery query, String tagName) {
		return true;
	}

	public SteamAPICall sendQueryUGCRequest(SteamUGCQuery query) {
		return SteamAPI.post(() -> callback.onUGCQueryCompleted(query, 0, 0, true, SteamResult.OK));
	}

	/** There are no results. */
	public boolean getQueryUGCResult(SteamUGCQuery query, int index, SteamUGCDetails details) {
		return false;
	}

	/** The stand-in holds nothing for a query. */
	public boolean releaseQueryUserUGCRequest(SteamUGCQuery query) {
		return true;
	}

	public SteamAPICall createItem(int consumerAppID, SteamRemoteStorage.WorkshopFileType fileType) {
		return SteamAPI.post(() -> callback.onCreateItem(null, false, SteamResult.NoConnection));
	}

	public SteamUGCUpdateHandle startItemUpdate(int consumerAppID, SteamPublishedFileID publishedFileID) {
		return new SteamUGCUpdateHandle(SteamAPI.nextHandle(), publishedFileID);
	}

	public boolean setItemTitle(SteamUGCUpdateHandle update, String title) {
		return true;
	}

	public boolean setItemDescription(SteamUGCUpdateHandle update, String description) {
		return true;
	}

	public boolean setItemTags(SteamUGCUpdateHandle update, String[] tags) {
		return true;
	}

	public boolean setItemContent(SteamUGCUpdateHandle update, String contentFolder) {
		return true;
	}

	public SteamAPICall submitItemUpdate(SteamUGCUpdateHandle update, String changeNote) {
		return SteamAPI.post(() -> callback.onSubmitItemUpdate(update.item, false, SteamResult.NoConnection));
	}

	public SteamAPICall deleteItem(SteamPublishedFileID publishedFileID) {
		return SteamAPI.post(() -> callback.onDeleteItem(publishedFileID, SteamResult.NoConnection));
	}

	public boolean downloadItem(SteamPublishedFileID publishedFileID, boolean highPriority) {
		// The stub queues the NoConnection result without trying any download, yet it returns
		// true, which is the value Steam returns when a download has started.
		SteamAPI.post(() -> callback.onDownloadItemResult(SteamAPI.appId, publishedFileID, SteamResult.NoConnection));
		return true;
	}

	/** Nothing is downloading: the info is left at zero bytes. */
	public boolean getItemDownloadInfo(SteamPublishedFileID publishedFileID, ItemDownloadInfo downloadInfo) {
		return false;
	}

	/** Nothing is installed. */
	public boolean getItemInstallInfo(SteamPublishedFileID publishedFileID, ItemInstallInfo installInfo) {
		return false;
	}

	public enum UserUGCList {
		Published
	}

	public enum MatchingUGCType {
		All
	}

	public enum UserUGCListSortOrder {
		CreationOrderAsc
	}

	public static class ItemDownloadInfo {

		long bytesDownloaded;
		long bytesTotal;

		public long getBytesDownloaded() {
			return bytesDownloaded;
		}

		public long getBytesTotal() {
			return bytesTotal;
		}
	}

	public static class ItemInstallInfo {

		String folder;

		public String getFolder() {
			return folder;
		}
	}
}
