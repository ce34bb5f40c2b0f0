package com.codedisaster.steamworks;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for steamworks4j's SteamAPI (the Steam client can't run here). It plays a Steam client
 * that is running, with one local user who started the game through Steam, and no network. Call
 * results are queued and delivered by runCallbacks, as the client does. It makes no purchase or
 * licence decision.
 */
public class SteamAPI {

	private static volatile boolean running;

	/** The app id the game gave restartAppIfNecessary. */
	static int appId;

	private static final AtomicLong handles = new AtomicLong();
	private static final ConcurrentLinkedQueue<Runnable> results = new ConcurrentLinkedQueue<>();

	/** There is no native library to load. */
	public static void loadLibraries(String libraryPath) {
	}

	/** The game was started through Steam, so no restart is needed. */
	public static boolean restartAppIfNecessary(int appId) {
		SteamAPI.appId = appId;
		return false;
	}

	public static boolean init() {
		running = true;
		return true;
	}

	public static boolean isSteamRunning() {
		return running;
	}

	/** Delivers the call results queued since the last run. */
	public static void runCallbacks() {
		Runnable result;
		while ((result = results.poll()) != null) {
			result.run();
		}
	}

	public static void shutdown() {
		running = false;
		results.clear();
	}

	/** Queues a call result and returns the call's handle. */
	static SteamAPICall post(Runnable result) {
		results.add(result);
		return new SteamAPICall(nextHandle());
	}

	static long nextHandle() {
		return handles.incrementAndGet();
	}
}
