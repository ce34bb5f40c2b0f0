package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamID. The local user is the one who runs the game: an individual
 * account in the public universe, its account id taken from the system user name.
 */
public class SteamID extends SteamNativeHandle {

	static final SteamID LOCAL_USER = new SteamID(System.getProperty("user.name").hashCode() & 0x7FFFFFFF);

	/** Universe 1 (public), account type 1 (individual), instance 1 (desktop), then the account id. */
	private SteamID(int accountId) {
		super(1L << 56 | 1L << 52 | 1L << 32 | accountId);
	}

	public int getAccountID() {
		return (int) handle;
	}
}
