package com.codedisaster.steamworks;

import java.util.Locale;

/**
 * Stand-in for steamworks4j's SteamApps.
 */
public class SteamApps extends SteamInterface {

	/** Steam's name of the user's language, e.g. "english", from the system language. */
	public String getCurrentGameLanguage() {
		return new Locale(System.getProperty("user.language", "")).getDisplayLanguage(Locale.ENGLISH).toLowerCase(Locale.ROOT);
	}
}
