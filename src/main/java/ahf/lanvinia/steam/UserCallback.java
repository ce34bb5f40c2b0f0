/*
 * Receives Steam user callbacks and forwards only the encrypted app ticket outcome, as a
 * Void-valued SteamCallFuture that carries just the SteamResult. The auth session, ticket
 * validation and microtransaction callbacks do nothing.
 */
package ahf.lanvinia.steam;

import lanvinia.dispatch.Channels;

import com.codedisaster.steamworks.SteamAuth;
import com.codedisaster.steamworks.SteamAuthTicket;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUserCallback;

final class UserCallback implements SteamUserCallback {

	public final SteamCallFuture<Void> encryptedTicketResults = new SteamCallFuture<Void>(Channels.disposeSignal);

	@Override
	public final void onAuthSessionTicket(SteamAuthTicket authTicket, SteamResult result)
	{
		
	}

	@Override
	public final void onValidateAuthTicket(SteamID steamID, SteamAuth.AuthSessionResponse authSessionResponse, SteamID ownerSteamID)
	{
		
	}

	@Override
	public final void onMicroTxnAuthorization(int appID, long orderID, boolean authorized)
	{
		
	}

	@Override
	public final void onEncryptedAppTicket(SteamResult result)
	{
		// The callback carries only a result, so null is published as the value.
		encryptedTicketResults.publish(null, result);
	}
}
