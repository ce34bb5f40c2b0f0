/*
 * Checks how GameMode builds loops and reports its flags, how pauses nest, and that leaving a game
 * during start-up runs no frame on the cleared game. pausesNest wires GameApp.engine to a
 * GameClock by hand. The start-up test loads a hosted game twice and, through signal
 * subscriptions, holds the loop while the test thread unloads the game. stopEngine sets running to
 * false and runner to null after every test, so the next test does not find the previous test's
 * loop.
 */
package ahf.lanvinia.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.event.Subscription;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.OfflinePlatform;
import ahf.lanvinia.app.SavedScenario;
import app.lanvinia.GameApp;
import lanvinia.dispatch.Channels;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EngineTest {
	/** Each mode builds its loop and tells how it runs: threaded, hosting, local, saving, loading, online, scenario file. */
	@Test
	void eachModeGivesItsLoopAndFlags() {
		// Each row holds the mode, its loop class, then the flags in the order of the flags array
		// below; flag i is compared with m[i + 2]. The length check makes an added GameMode fail
		// until it gets a row.
		Object[][] modes = {
			{ GameMode.HOST, GameClock.class, true, true, false, false, false, false, true },
			{ GameMode.TUTORIAL, GameClock.class, true, true, true, false, false, false, false },
			{ GameMode.LOAD, PlaybackClock.class, true, true, false, true, true, false, true },
			{ GameMode.REPLAY, ReplayClock.class, true, false, false, false, true, false, true },
			{ GameMode.CLOUD, CloudDriver.class, false, false, false, false, false, true, false },
			{ GameMode.CLOUD_LOAD, CloudSessionLoop.class, true, false, false, true, true, true, false },
			{ GameMode.GUEST, SingleStepClock.class, true, true, true, false, false, false, false },
		};
		assertEquals(GameMode.values().length, modes.length);
		Engine engine = new Engine();
		for (Object[] m : modes) {
			GameMode mode = (GameMode) m[0];
			assertEquals(m[1], mode.create(engine).getClass(), mode.name());
			boolean[] flags = { mode.isThreaded(), mode.isHosting(), mode.isLocal(), mode.isSaving(), mode.isLoading(),
					mode.isOnline(), mode.usesScenarioFile() };
			for (int i = 0; i < flags.length; i++) assertEquals(m[i + 2], flags[i], mode.name() + " flag " + i);
		}
	}

	/** Pauses nest: only the first pause reaches the running engine, and only the last resume releases it. */
	@Test
	void pausesNest() {
		// running is set to true and runner is given a GameClock so that a pause reaches an
		// engine; pauseCount is zeroed in case an earlier test left it raised.
		new HeadlessApplication(new ApplicationAdapter() {});
		Engine bus = GameApp.engine;
		bus.runner = new GameClock(bus);
		bus.running = true;
		bus.pauseCount.set(0);
		GameApp app = new GameApp(OfflinePlatform::create);

		app.pause();
		app.pause();
		assertEquals(1, bus.pauseCount.get());
		app.resume();
		assertTrue(GameApp.isPaused());
		assertTrue(bus.isPaused());
		app.resume();
		assertFalse(GameApp.isPaused());
		assertFalse(bus.isPaused());
	}

	/** A game left as it starts, before its loop's first frame or during it: no frame runs on the cleared game. */
	@Test
	void aGameLeftAsItStartsRunsNoFrameOnTheClearedGame() throws InterruptedException {
		// In the first round the loop is held when prepareSignal fires, in the second round in its
		// first tick. cleared records whether unitWorld was already null when a tick ran, and
		// frameOrEnd opens on either a tick or stopSignal, whichever comes first. The
		// subscriptions are disposed so the handlers do not pile up in the second round.
		for (boolean inFrame : new boolean[] { false, true }) {
			SavedScenario scenario = HeadlessGame.load((byte) 0, GameMode.HOST);
			boolean[] cleared = new boolean[1];
			CountDownLatch held = new CountDownLatch(1), frameOrEnd = new CountDownLatch(1);
			// the loop holds as it begins, or in its first frame, while the game is left
			Subscription begin = Channels.prepareSignal.subscribe(() -> hold(held, !inFrame));
			Subscription frame = Channels.tickSignal.subscribe(() -> {
				hold(held, inFrame);
				cleared[0] = GameApp.unitWorld == null;
				frameOrEnd.countDown();
			});
			Subscription end = Channels.stopSignal.subscribe(frameOrEnd::countDown);
			GameApp.enterGame(scenario, GameMode.HOST);
			held.await();
			HeadlessGame.unload();
			frameOrEnd.await();
			begin.dispose();
			frame.dispose();
			end.dispose();
			assertFalse(cleared[0], inFrame ? "left in the first frame" : "left as the loop began");
		}
	}

	/**
	 * Opens the latch so the test thread can unload, then parks the loop thread for about 200 ms
	 * while that happens; parkNanos may return early.
	 */
	private static void hold(CountDownLatch held, boolean here) {
		if (!here) return;
		held.countDown();
		LockSupport.parkNanos(200_000_000L);
	}

	@AfterEach
	void stopEngine() {
		GameApp.engine.running = false;
		GameApp.engine.runner = null;
	}
}
