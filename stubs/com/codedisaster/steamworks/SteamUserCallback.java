package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamUserCallback: the events the game's callback overrides.
 */
public interface SteamUserCallback {

	void onAuthSessionTicket(SteamAuthTicket authTicket, SteamResult result);

	void onValidateAuthTicket(SteamID steamID, SteamAuth.AuthSessionResponse authSessionResponse, SteamID ownerSteamID);

	void onMicroTxnAuthorization(int appID, long orderID, boolean authorized);

	void onEncryptedAppTicket(SteamResult result);
}
