package com.codedisaster.steamworks;

import java.nio.ByteBuffer;

/**
 * Stand-in for steamworks4j's SteamUser. The encrypted app ticket it gives is the user's Steam id
 * followed by the data the game asked to include. It is not encrypted: the stand-in has no
 * publisher key, and no server can take it as proof of a licence.
 */
public class SteamUser extends SteamInterface {

	private final SteamUserCallback callback;
	private byte[] ticket;

	public SteamUser(SteamUserCallback callback) {
		this.callback = callback;
	}

	public SteamID getSteamID() {
		return SteamID.LOCAL_USER;
	}

	/** Reads the data from index 0 to the limit; the buffer's position is left as it is. */
	public SteamAPICall requestEncryptedAppTicket(ByteBuffer dataToInclude) {
		final ByteBuffer made = ByteBuffer.allocate(8 + dataToInclude.limit());
		made.putLong(SteamNativeHandle.getNativeHandle(SteamID.LOCAL_USER));
		for (int i = 0; i < dataToInclude.limit(); i++) {
			made.put(dataToInclude.get(i));
		}
		return SteamAPI.post(() -> {
			ticket = made.array();
			callback.onEncryptedAppTicket(SteamResult.OK);
		});
	}

	/** Writes the ticket from index 0 and its size into sizeInBytes[0]; false when there is none or it does not fit. */
	public boolean getEncryptedAppTicket(ByteBuffer ticketBuffer, int[] sizeInBytes) {
		final byte[] made = ticket;
		if (made == null || made.length > ticketBuffer.capacity()) {
			return false;
		}
		for (int i = 0; i < made.length; i++) {
			ticketBuffer.put(i, made[i]);
		}
		sizeInBytes[0] = made.length;
		return true;
	}
}
