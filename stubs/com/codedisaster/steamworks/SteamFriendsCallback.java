package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamFriendsCallback: the events the game's adapter overrides.
 */
public interface SteamFriendsCallback {

	void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult result);

	void onPersonaStateChange(SteamID steamIDFriend, SteamFriends.PersonaChange change);

	void onGameOverlayActivated(boolean active);

	void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend);

	void onAvatarImageLoaded(SteamID steamIDFriend, int image, int width, int height);

	void onFriendRichPresenceUpdate(SteamID steamIDFriend, int appId);

	void onGameRichPresenceJoinRequested(SteamID steamIDFriend, String connect);

	void onGameServerChangeRequested(String server, String password);
}
