package ahf.lanvinia.engine;

import app.lanvinia.GameApp;

/** Steps a game entered headless (HeadlessGame.enterAsGuest) by whole frames of its own loop, on the calling thread. */
public final class Frames {
	private Frames() {}

	/**
	 * One frame as the engine's loop runs it (FrameLoop.processFrame): units, countries, random events, rankings,
	 * the day and the defeat check, then the computer opponents.
	 */
	public static void step() {
		final Engine engine = GameApp.engine;
		engine.runner.processFrame(engine.getBlackBox().takeRecording());
	}
}
