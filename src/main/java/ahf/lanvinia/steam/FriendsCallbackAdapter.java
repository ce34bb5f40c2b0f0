/*
 * Implements every SteamFriendsCallback method with an empty body, so any friends event the
 * library delivers to an instance is accepted and dropped. The type holds no state and needs no
 * particular call order.
 */
package ahf.lanvinia.steam;

import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamFriendsCallback;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamResult;

/**
 * An adapter for {@linkplain SteamFriendsCallback}
 */
final class FriendsCallbackAdapter implements SteamFriendsCallback {

    /**
     * Package-private, so only code in this package can create the adapter.
     */
    FriendsCallbackAdapter() {}

    /**
     * The persona name outcome is ignored, including failures reported through success,
     * localSuccess or result.
     */
    @Override
    public final void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult result) {}
    @Override
    public final void onPersonaStateChange(SteamID steamIDFriend, SteamFriends.PersonaChange change) {}
    @Override
    public final void onGameOverlayActivated(boolean active) {}
    @Override
    public final void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend) {}
    @Override
    public final void onAvatarImageLoaded(SteamID steamIDFriend, int image, int width, int height) {}
    @Override
    public final void onFriendRichPresenceUpdate(SteamID steamIDFriend, int appId) {}
    @Override
    public final void onGameRichPresenceJoinRequested(SteamID steamIDFriend, String connect) {}
    @Override
    public final void onGameServerChangeRequested(String server, String password) {}
}
