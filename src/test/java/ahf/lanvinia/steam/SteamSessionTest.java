package ahf.lanvinia.steam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.action.TransitionActions;
import ahf.gdx.serial.PropertyMap;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;
import app.lanvinia.GameApp;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import standin.GameServer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Steam session on the Steam stand-in, in a hosted game loaded headless: leaderboards, best wins,
 * and the login that the stand-in game server (also the licence server) refuses.
 */
class SteamSessionTest {
	private static final byte REGION = 1;
	private static SavedScenario scenario;
	private static SteamManager steam;

	@BeforeAll
	static void start() {
		scenario = HeadlessGame.load(REGION, GameMode.HOST);
		// as the launcher does; the session then reads its part of the profile. It stays for this JVM.
		GameApp.platform = steam = SteamManager.initSteam();
		GameApp.settings.load();
	}

	/** Runs after everything queued on the Steam thread so far. */
	private static void awaitSteamThread() throws Exception {
		steam.fetchScores("SCORE", 1, false).get(30, TimeUnit.SECONDS);
	}

	@Test
	void aLeaderboardQueryCompletesWithNoEntries() throws Exception {
		Array<TransitionActions> scores = steam.fetchScores("SCORE", 100, false).get(30, TimeUnit.SECONDS);
		// null would be a failed query (the window's connection error)
		assertNotNull(scores);
		assertTrue(scores.isEmpty());
	}

	@Test
	void aListedReplayThatTheWorkshopCannotDeliverGivesNoGame() throws Exception {
		// null: the leaderboard window shows GAME_NOT_AVAILABLE and gives the list back (ReplayActionFactory)
		assertNull(steam.downloadWorkshopItem(42).get(30, TimeUnit.SECONDS));
	}

	@Test
	void aWinNotYetUploadedIsKeptInTheProfileWithItsReplay() throws Exception {
		Country winner = Country.player = GameApp.mapView.countryById(REGION);
		int slot = winner.getArrayIndex();
		scenario.setCustomized(true);
		scenario.setTurn(300);
		GameApp.engine.setMatch(scenario);
		GameApp.engine.defeat(winner);
		awaitSteamThread();

		PropertyMap profile = new PropertyMap(GameAssets.saveDir.child("profile.xml"), GameAssets.getGameId());
		assertEquals(300, profile.getJson("BEST_WINS", int[].class, null)[slot]);
		assertTrue(profile.getJson("BEST_WINS_OUTDATED", boolean[].class, null)[slot]);
		assertTrue(GameAssets.storeDir.child("showcase").child(winner.getName()).list().length > 0);
	}

	@Test
	void theRefusedLoginReachesTheErrorSignalFailsTheWaitingRequestLeavesNoSavedMachineIdAndKeepsTheLaunchCheckClosed() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Thread serving = new Thread(() -> {
				try {
					while (true) GameServer.refuse(server.accept());
				} catch (IOException closed) {
				}
			});
			serving.setDaemon(true);
			serving.start();
			Preferences settings = Gdx.app.getPreferences("config.xml");
			settings.putString("SERVER_HOST", "127.0.0.1");
			settings.putInteger("SERVER_PORT", server.getLocalPort());

			BlockingQueue<ServerErrorCode> errors = new LinkedBlockingQueue<>();
			Consumer<ServerErrorCode> listener = errors::add;
			Channels.errorSignal.subscribeDirect(listener);
			while (GameApp.scheduler.isBackingOff()) Thread.sleep(50);
			// as an upload pass on the sync signal, before the refusal is read, may store and save it
			PropertyMap stored = new PropertyMap();
			stored.put("MACHINE_ID", "stored before the refusal");
			steam.register(stored);
			GameApp.settings.save();
			// as the menu's Multiplayer asks for the cloud games once the link is up
			CompletableFuture<?> cloudGames = Dispatcher.cloudService.takeFuture();
			GameApp.scheduler.connect();
			ServerErrorCode error;
			do error = errors.poll(30, TimeUnit.SECONDS);
			while (error != null && error != ServerErrorCode.LOGIN_BLOCKED);

			assertEquals(ServerErrorCode.LOGIN_BLOCKED, error);
			assertEquals(ServerErrorCode.LOGIN_BLOCKED, steam.pendingError());
			// the request gets no reply on the dropped link: it fails with the refusal (the menu shows it)
			ExecutionException failed = assertThrows(ExecutionException.class, () -> cloudGames.get(10, TimeUnit.SECONDS));
			assertEquals(ServerErrorCode.LOGIN_BLOCKED.toString(), failed.getCause().getMessage());
			awaitSteamThread();
			// what a game killed now leaves on disk
			assertNull(new PropertyMap(GameAssets.saveDir.child("profile.xml"), GameAssets.getGameId()).get("MACHINE_ID"));
			assertFalse(GameApp.scheduler.isConnected());
			assertFalse(steam.canLaunch());
			settings.remove("SERVER_HOST");
			settings.remove("SERVER_PORT");
		}
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
