package ahf.lanvinia.engine;

import lanvinia.dispatch.Channels;
import lanvinia.dispatch.ConnectionMode;

import java.util.function.Function;

/**
 * The ways a match can be run. Each mode builds the {@link FrameLoop} that drives the
 * {@link Engine} and tells how the match is played, recorded and connected.
 */
public enum GameMode
{
	/** A local game played from a new or saved scenario. */
	HOST(GameClock::new, ConnectionMode.LOCAL, true, true, false, false, false, false, true),
	/** The tutorial game. */
	TUTORIAL(GameClock::new, ConnectionMode.LOCAL, true, true, true, false, false, false, false),
	/** A saved game restored by playing its blackbox back fast, then hosted again. */
	LOAD(PlaybackClock::new, ConnectionMode.GUEST, true, true, false, true, true, false, true),
	/** A replay of a finished game. */
	REPLAY(ReplayClock::new, ConnectionMode.GUEST, true, false, false, false, true, false, true),
	/** An online game driven by the frames the server sends. */
	CLOUD(CloudDriver::new, ConnectionMode.CLOUD, false, false, false, false, false, true, false),
	/** An online game restored from its blackbox, then continued online. */
	CLOUD_LOAD(CloudSessionLoop::new, ConnectionMode.GUEST, true, false, false, true, true, true, false),
	/** A local game watched without a country; it stops after the first frame. */
	GUEST(SingleStepClock::new, ConnectionMode.GUEST, true, true, true, false, false, false, false);

	private final Function<Engine, FrameLoop> loop;
	/** How the command modules handle the player's commands in this mode. */
	private final ConnectionMode connection;
	private final boolean threaded, hosting, local, saving, loading, online, scenarioFile;

	GameMode(Function<Engine, FrameLoop> loop, ConnectionMode connection, boolean threaded, boolean hosting, boolean local, boolean saving,
			boolean loading, boolean online, boolean scenarioFile)
	{
		this.loop = loop;
		this.connection = connection;
		this.threaded = threaded;
		this.hosting = hosting;
		this.local = local;
		this.saving = saving;
		this.loading = loading;
		this.online = online;
		this.scenarioFile = scenarioFile;
	}

	/** Builds the game loop of this mode for the given engine. */
	FrameLoop create(Engine engine)
	{
		return loop.apply(engine);
	}

	/** Sets the connection mode the command modules use while this mode runs. */
	void init()
	{
		Channels.connectionSignal.publish(connection);
	}

	/** @return {@code true} if the loop runs on its own engine thread. */
	public boolean isThreaded() { return threaded; }

	/** @return {@code true} if this machine steps the match and records its frames. */
	public boolean isHosting() { return hosting; }

	/** @return {@code true} for practice games, which count for no record. */
	public boolean isLocal() { return local; }

	/** @return {@code true} while a recorded match is played back fast; speed changes wait. */
	public boolean isSaving() { return saving; }

	/** @return {@code true} if the frames come from a recorded match. */
	public boolean isLoading() { return loading; }

	/** @return {@code true} for games played through the game server. */
	public boolean isOnline() { return online; }

	/** @return {@code true} if the match starts from its scenario folder and blackbox file. */
	public boolean usesScenarioFile() { return scenarioFile; }
}
