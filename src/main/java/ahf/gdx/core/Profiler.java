package ahf.gdx.core;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs the time between begin(name) and end(name) at debug level.
 */
public final strictfp class Profiler {
	private static final ConcurrentHashMap<String, Long> started = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<String, Integer> calls = new ConcurrentHashMap<>();

	private Profiler() {
	}

	public static void begin(String name) {
		started.put(name, System.nanoTime());
	}

	/**
	 * Times only every n-th call under this name; end logs nothing for the others.
	 */
	public static void beginSampled(String name, int n) {
		if (calls.merge(name, 1, Integer::sum) % n == 0)
			begin(name);
	}

	public static void end(String name) {
		final Long start = started.remove(name);
		if (start != null && Gdx.app != null)
			Gdx.app.debug("Profiler", name + ": " + (System.nanoTime() - start) / 1000L + " us");
	}
}
