package com.codedisaster.steamworks;

/**
 * Stand-in for steamworks4j's SteamNativeHandle: the base of the handle classes, equal when their
 * handles are.
 */
public abstract class SteamNativeHandle {

	final long handle;

	SteamNativeHandle(long handle) {
		this.handle = handle;
	}

	public static <T extends SteamNativeHandle> long getNativeHandle(T handle) {
		return handle.handle;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SteamNativeHandle && getClass() == other.getClass() && handle == ((SteamNativeHandle) other).handle;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(handle);
	}
}
