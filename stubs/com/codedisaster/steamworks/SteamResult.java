package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamResult: the results the game reads, and NoConnection, which the
 * stand-in gives to calls that need the network.
 */
public enum SteamResult {
	OK,
	Fail,
	NoConnection,
	Cancelled,
	BadResponse
}
