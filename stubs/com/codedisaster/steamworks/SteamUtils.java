package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamUtils. The stand-in client has no warnings to report.
 */
public class SteamUtils extends SteamInterface {

	private final SteamUtilsCallback callback;
	private SteamAPIWarningMessageHook warningHook;

	public SteamUtils(SteamUtilsCallback callback) {
		this.callback = callback;
	}

	public void setWarningMessageHook(SteamAPIWarningMessageHook hook) {
		warningHook = hook;
	}
}
