/*
 * Connects the game to Steamworks: initSteam loads and starts Steam and builds the one manager,
 * whose constructor creates the API wrappers, starts a daemon thread that pumps Steam callbacks
 * every 50 ms, and requests the user's stats. Callback objects expose Steam replies as futures,
 * which the methods here wait on with timeouts. accepts logs into the game server with an
 * encrypted app ticket. Per-country best wins live in parallel arrays loaded in register and saved
 * in unregister. dispatch records a new win, and uploadBestWin publishes its replay as a Workshop
 * item that submitBestWin then reports to the server; uploads, downloads and leaderboard fetches
 * run on the STEAM executor.
 */
package ahf.lanvinia.steam;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.BestWinMetadata;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.PlayerProfile;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.core.GameSession;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.ResultCode;
import lanvinia.graphics.ui.Dispatcher;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.GameStartOverlay;
import lanvinia.graphics.ui.ReplayActionFactory;
import ahf.lanvinia.map.MapView;
import ahf.gdx.action.TransitionActions;
import ahf.gdx.core.SocketWriter;
import ahf.gdx.core.SyncExecutor;
import ahf.gdx.core.UiUtil;
import ahf.gdx.event.BooleanRegistry;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.NodeRoot;
import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.BufferUtils;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamApps;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamNativeHandle;
import com.codedisaster.steamworks.SteamPublishedFileID;
import com.codedisaster.steamworks.SteamRemoteStorage;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUGC;
import com.codedisaster.steamworks.SteamUGCDetails;
import com.codedisaster.steamworks.SteamUGCQuery;
import com.codedisaster.steamworks.SteamUGCUpdateHandle;
import com.codedisaster.steamworks.SteamUser;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.lwjgl.system.Configuration;

/**
 * Only initSteam creates instances, because the constructor is private.
 */
public final strictfp class SteamManager implements GameSession {

	//// CONSTANTS //////////////////////////////////////////////////////////////

	public static final BooleanRegistry cache;

	//// INSTANCE FIELDS ////////////////////////////////////////////////////////

	private String personaName;

	/**
	 * Receivers of Steam replies. Each request in this class calls toFuture on the matching result
	 * stream before it sends the request, so the reply that the callback thread delivers cannot
	 * arrive before anyone is waiting for it.
	 */
	private FriendsCallbackAdapter friendsCallback;
	private UserCallback userCallback;
	private UserStatsCallback statsCallback;
	private UgcCallback ugcCallback;

	/**
	 * Native handle of the logged-in user's SteamID. It is sent in every BestWinMetadata.
	 */
	private final long steamHandle;
	/**
	 * Account part of the same SteamID. The user-published UGC queries use it.
	 */
	private final int accountId;

	private SteamApps apps;
	private SteamUtils utils;
	private SteamFriends friends;
	private SteamUser user;

	public final SteamUserStats userStats;
	private SteamUGC ugc;

	/**
	 * Single "STEAM" executor. Workshop cleanup, uploads, settings saves, downloads and
	 * leaderboard fetches run on it.
	 */
	private final SyncExecutor steamExecutor;
	/**
	 * Completes when the stats reply for requestCurrentStats arrives. process waits at most 100 ms
	 * for it.
	 */
	private final CompletableFuture<SteamCallResult<Void>> initFuture;

	private final oshi.SystemInfo systemInfo;

	/**
	 * Hardware UUID stored under MACHINE_ID. canLaunch compares it with the current machine,
	 * uploadPendingWins fills it, and a mismatch or a login refusal clears it.
	 */
	private String machineId;

	/** The server's refusal of this user's login, once one has come. */
	private volatile ServerErrorCode loginError;

	/**
	 * Parallel arrays indexed by country array index. register sizes them from settings.bestWins,
	 * so register must run before process, dispatch or uploadPendingWins. bestWinOutdated marks a
	 * win the server has not yet confirmed.
	 */
	private int[] bestWinScores;
	private int[] bestWinVersions;
	private long[] bestWinDates;
	private long[] bestWinUgcHandles;
	private boolean[] bestWinOutdated;
	private boolean[] bestWinUploaded;

	//// INITIALISATION /////////////////////////////////////////////////////////

	static {
		cache = new BooleanRegistry();
	}

	private SteamManager() {
		friendsCallback = new FriendsCallbackAdapter();
		userCallback = new UserCallback();
		statsCallback = new UserStatsCallback(this);
		ugcCallback = new UgcCallback();

		// Initialise APIs
		apps = new SteamApps();
		utils = new SteamUtils(() -> {
		});
		friends = new SteamFriends(friendsCallback);
		user = new SteamUser(userCallback);

		userStats = new SteamUserStats(statsCallback);
		ugc = new SteamUGC(ugcCallback);

		steamExecutor = new SyncExecutor("STEAM");

		// Before libGDX has an Application, Steam warnings go to stderr instead of the log.
		utils.setWarningMessageHook((severity, debugMessageText) -> {
			if (Gdx.app != null) {
				Gdx.app.log("STEAM WARNING (" + severity + ")", debugMessageText);
			} else {
				System.err.println("STEAM WARNING (" + severity + ")");
				System.err.println(debugMessageText);
			}
		});

		// dispose sets this back to false first.
		SteamCallFuture.ready = true;

		systemInfo = new oshi.SystemInfo();

		// create callback thread
		final Thread executor = new Thread(() -> {

			// The loop ends once Steam stops running. An exception from one pass is logged and the
			// next pass still runs. Because the thread is a daemon, it never keeps the JVM alive.
			while (SteamAPI.isSteamRunning()) {

				try {
					SteamAPI.runCallbacks();
				} catch (final Throwable t) {
					logError("STEAM", "Unable to run Steam callbacks", t);
				}

				try {
					Thread.sleep(50);
				} catch (final Exception e) {
				}
			}
		}, "STEAM CALLBACKS");
		executor.setDaemon(true);
		executor.setPriority(Thread.MIN_PRIORITY);
		executor.start();

		final SteamID foo = user.getSteamID();
		steamHandle = SteamNativeHandle.getNativeHandle(foo);
		accountId = foo.getAccountID();

		// The future is taken before requestCurrentStats, so a fast reply is not lost.
		initFuture = statsCallback.statsReceived.toFuture();

		// Request user's stats
		if (!userStats.requestCurrentStats()) {
			// A refused stats request means there is no usable login. initSteam catches this
			// exception and rethrows it wrapped as an API load failure.
			throw new RuntimeException("Not logged in Steam");
		}

		// Workshop cleanup is queued on the executor rather than run here, so construction does
		// not wait on Steam replies.
		steamExecutor.submit(this::cleanUgc);

		// look up the machine id on the Steam thread whenever this channel fires
		Channels.errorSignal.subscribeDirect((Consumer<ServerErrorCode>) e -> getMachineId(), steamExecutor);
	}

	/**
	 * Returns null when Steam asks to relaunch the app through its client or when SteamAPI.init
	 * fails. Any throwable raised while loading or constructing is wrapped in a RuntimeException.
	 */
	public static SteamManager initSteam() {

		try {
			SteamAPI.loadLibraries(Configuration.SHARED_LIBRARY_EXTRACT_PATH.get());
			if (SteamAPI.restartAppIfNecessary(1892030) || !SteamAPI.init()) {
				return null;
			}
			return new SteamManager();
		} catch (final Throwable e) {
			throw new RuntimeException("Unable to load Steam API", e);
		}
	}

	/**
	 * These helpers drop the message when Gdx.app is null, so they are callable before libGDX
	 * starts.
	 */
	private static void logError(final String tag, final String message, final Throwable t) {
		final Application app;
		if ((app = Gdx.app) != null) {
			app.error(tag, message, t);
		}
	}

	private static void logError(final String tag, final String message) {
		final Application app;
		if ((app = Gdx.app) != null) {
			app.error(tag, message);
		}
	}

	private static void logInfo(final String tag, final String message) {
		final Application app;
		if ((app = Gdx.app) != null) {
			app.log(tag, message);
		}
	}

	private static void logInfo(final String tag, final String message, final Throwable t) {
		final Application app;
		if ((app = Gdx.app) != null) {
			app.log(tag, message, t);
		}
	}

	//// BRIDGE /////////////////////////////////////////////////////////////////

	@Override
	public final void dispose() {
		// Teardown order: the flag is cleared and the executor shut down first, so no queued Steam
		// work runs against disposed wrappers. SteamAPI.shutdown comes last.
		SteamCallFuture.ready = false;

		cache.pruneDisposed();

		steamExecutor.shutdown();

		apps.dispose();
		utils.dispose();
		friends.dispose();
		user.dispose();
		userStats.dispose();
		ugc.dispose();
		SteamAPI.shutdown();
	}

	@Override
	public final long getTimeoutMillis() {
		return steamHandle;
	}

	@Override
	public final Language getLanguage() {
		return SteamLanguages.findLanguage(apps.getCurrentGameLanguage());
	}

	@Override
	public final boolean accepts(final SocketWriter channel) {
		// Login handshake. It sends a three-varint message and takes the first long that the
		// scheduler listener reads back. It then packs that long with the Base64 persona name into
		// the data of an encrypted app ticket and sends the ticket length-prefixed. Every failure
		// path calls transmitAll and returns false.
		try {
			final CompletableFuture<Long> iP = new CompletableFuture<>();
			GameApp.scheduler.addListener(reader -> {
				iP.complete(reader.readLong());
			});
			channel.transmitMessage(writer -> {
				writer.writeVarint(9);
				writer.writeVarint(1);
				writer.writeVarint(2);
			}).get(10, TimeUnit.SECONDS);

			// Taken before requestEncryptedAppTicket so the ticket reply cannot be missed.
			final CompletableFuture<? extends SteamCallResult<?>> eCTR = userCallback.encryptedTicketResults.toFuture();

			// Waits at most 5 s for the server's long; a timeout lands in the catch below.
			final long iPV4 = iP.get(5, TimeUnit.SECONDS);

			// After the server's reply has been read, further messages go to the regular Dispatcher
			// handler.
			GameApp.scheduler.addListener((Consumer<DataReader>) lanvinia.dispatch.Dispatcher::dispatch);

			final NodeRoot root = new NodeRoot();

			root.writeLong(iPV4);

			if (personaName == null) {
				// The persona name is cut to 20 through truncateWords and cached for later logins.
				personaName = UiUtil.truncateWords(friends.getPersonaName(), 20);
			}
			root.writeString(Base64Coder.encodeString(personaName, true));

			// Steam reads the data from a direct buffer. The node's bytes are copied in, and flip
			// exposes exactly positions 0 to size.
			final ByteBuffer b = BufferUtils.newByteBuffer(root.getNode().size());
			b.put(root.getNode().getBuffer(), 0, root.getNode().size());
			b.flip();
			root.close();

			if (!user.requestEncryptedAppTicket(b).isValid()) {
				logInfo("STEAM", "Unable to create encrypted ticket ");
				channel.transmitAll();
				return false;
			}

			SteamResult result;
			if ((result = eCTR.get(10, TimeUnit.SECONDS).result) != SteamResult.OK) {
				logError("STEAM", "Error creating encrypted ticket: " + result.name());
				channel.transmitAll();
				return false;
			}

			// Room for 256 ticket bytes. ticketSize receives the real length, and the limit is
			// then trimmed to it, so only that many bytes are written.
			final ByteBuffer encTicket = BufferUtils.newByteBuffer(256);
			final int[] ticketSize = new int[1];
			if (!user.getEncryptedAppTicket(encTicket, ticketSize)) {
				logError("STEAM", "Error retrieving encrypted ticket");
				channel.transmitAll();
				return false;
			}

			encTicket.limit(ticketSize[0]);
			// The message is a varint byte count followed by the ticket bytes. Sending waits at
			// most 20 s.
			channel.transmitMessage(w -> {
				w.writeVarint(encTicket.limit());
				w.writeByteBuffer(encTicket);
			}).get(20, TimeUnit.SECONDS);

			return true;
		} catch (final Throwable t) {
			logError("STEAM", "Auth error", t);
			channel.transmitAll();
			return false;
		}
	}

	/**
	 * Returns null when the hardware lookup throws, so callers treat a failed lookup as an unknown
	 * machine.
	 */
	private String getMachineId() {
		try {
			return systemInfo.getHardware().getComputerSystem().getHardwareUUID();
		} catch (final Throwable t) {
			logError("STEAM", "Machine id", t);
		}
		return null;
	}

	@Override
	public final boolean canLaunch() {

		// Always true while connected. Otherwise true only when the stored machine id equals the
		// current hardware UUID. On a mismatch, any stored id is cleared and saved on the
		// executor, a connection is requested and an error is shown. For example, with no stored
		// id the result is false and nothing is saved.
		boolean result = true;
		// when we are not authenticated with server yet
		if (!GameApp.scheduler.isConnected()) {

			// check if we are on the same machine
			String currentMachineId;
			final boolean sameMachine = machineId != null && (currentMachineId = getMachineId()) != null && machineId.contentEquals(currentMachineId);
			if (!sameMachine) {

				if (machineId != null) {

					machineId = null;
					steamExecutor.execute(GameApp.settings::save);
				}
				result = false;

				// try to authenticate
				GameApp.scheduler.ensureConnected();
				GameStage.showError(ServerErrorCode.UNABLE_TO_CONNECT);
			}
		}
		return result;
	}

	@Override
	public final ServerErrorCode pendingError() {
		return loginError;
	}

	/**
	 * The connection was up before the refusal came, so an upload pass may have stored the machine
	 * id and saved it; as in canLaunch, it is cleared and the settings saved on the Steam executor,
	 * after such a pass.
	 */
	@Override
	public final void loginRefused(final ServerErrorCode error) {
		// The field is volatile because uploadPendingWins reads it on the Steam executor.
		loginError = error;
		steamExecutor.execute(() -> {
			if (machineId != null) {
				machineId = null;
				GameApp.settings.save();
			}
		});
	}

	@Override
	public final void reportCrash(final Throwable t) {
		// Shown through Swing's event thread, so this works even if the libGDX window has failed.
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, UiUtil.rootMessage(t), "Error", JOptionPane.ERROR_MESSAGE));
	}

	@Override
	public final Dispatcher createDispatcher(final GameStartOverlay menu) {
		return new ReplayActionFactory(menu);
	}

	@Override
	public final void register(final PropertyMap t) {
		// bestWinScores is the same array object as settings.bestWins, so writes to it change the
		// settings directly. The other arrays start zero-filled at that length, and stored JSON
		// replaces each of them when present.
		machineId = (String) t.get("MACHINE_ID", null);
		bestWinScores = GameApp.settings.bestWins;
		bestWinVersions = new int[bestWinScores.length];
		bestWinDates = new long[bestWinScores.length];
		bestWinUgcHandles = new long[bestWinScores.length];
		bestWinOutdated = new boolean[bestWinScores.length];
		bestWinUploaded = new boolean[bestWinScores.length];

		bestWinVersions = t.getJson("BEST_WINS_VERSION", int[].class, bestWinVersions);
		bestWinDates = t.getJson("BEST_WINS_DATE", long[].class, bestWinDates);
		bestWinUgcHandles = t.getJson("BEST_WINS_UGC_HANDLE", long[].class, bestWinUgcHandles);
		bestWinOutdated = t.getJson("BEST_WINS_OUTDATED", boolean[].class, bestWinOutdated);
		bestWinUploaded = t.getJson("BEST_WINS_UPLOADED", boolean[].class, bestWinUploaded);

		// Pending wins are retried on the Steam executor each time the scheduler reports a
		// connection.
		GameApp.scheduler.whenConnected(() -> {
			steamExecutor.execute(this::uploadPendingWins);
		});
	}

	@Override
	public final void unregister(final PropertyMap t) {
		// Writes the keys that register reads, so a save and reload round-trips the best-win
		// state.
		t.put("MACHINE_ID", machineId);
		t.putJson("BEST_WINS_VERSION", bestWinVersions);
		t.putJson("BEST_WINS_DATE", bestWinDates);
		t.putJson("BEST_WINS_UGC_HANDLE", bestWinUgcHandles);
		t.putJson("BEST_WINS_OUTDATED", bestWinOutdated);
		t.putJson("BEST_WINS_UPLOADED", bestWinUploaded);
	}

	@Override
	public final void process(final PlayerProfile s) {

		try {
			// Waits at most 100 ms for the stats. A timeout throws and is only logged, which keeps
			// the local values.
			initFuture.get(100, TimeUnit.MILLISECONDS);

			boolean outdated = false;
			for (int i = 0, end = GameAssets.countCountries(); i < end; i++) {

				// Countries with an unconfirmed local win keep their local score. The others take
				// the BEST_WIN_i stat, using the local value as the default.
				if (bestWinOutdated[i]) {
					outdated = true;
				} else {
					bestWinScores[i] = userStats.getStatI("BEST_WIN_" + i, bestWinScores[i]);

					// discard implausible values
					if (bestWinScores[i] > 1000000) {
						bestWinScores[i] = 0;
					}
				}
			}
			// If any country is outdated, SCORE is not read either, so a local win not yet sent is
			// not overwritten by the older Steam total.
			if (!outdated) {
				s.score = userStats.getStatI("SCORE", s.score);
			}
		} catch (final Exception e) {
			Gdx.app.log("STEAM", "Unable to load stats");
		}
	}

	@Override
	public final void dispatch(final Country player) {

		// Only a player's win in a game that is neither local nor custom is recorded.
		if (!player.isPlayer() || GameApp.engine.isLocal() || GameApp.gameInfo.isCustom()) {
			return;
		}

		final byte region = player.getIndex();
		final int turn = GameApp.gameInfo.getTurn();
		final int i = player.getArrayIndex();

		// Fewer turns is better. With a pending win of 40, a new win at 45 is ignored, and one at
		// 35 replaces it.
		if (bestWinOutdated[i] && bestWinScores[i] <= turn) {
			return;
		}

		// The replay is written on the calling thread before the upload is queued, so the folder
		// is complete when the executor reads it.
		final FileHandle file = showcaseDir(player.getName());
		file.emptyDirectory();
		GameApp.engine.getBlackBox().persist(file);
		final File showcaseFolder = file.file();
		final long createdTime = GameApp.gameInfo.getCreatedTime();

		// Version 9 is the only one uploadBestWin accepts. Without a connection, the record is
		// only saved, and uploadPendingWins sends it after the next connection.
		steamExecutor.submit(() -> {
			bestWinScores[i] = turn;
			bestWinVersions[i] = 9;
			bestWinDates[i] = createdTime;
			bestWinOutdated[i] = true;
			bestWinUploaded[i] = false;

			if (GameApp.scheduler.isConnected()) {
				uploadBestWin(i, region, turn, showcaseFolder);
			}
			GameApp.settings.save();
		});
	}

	private static FileHandle showcaseDir(final String name) {
		return GameAssets.storeDir.child("showcase").child(name);
	}

	/**
	 * Returns true when uploadPendingWins should stop its pass, and false when this index is done
	 * with. A version other than 9 is discarded by clearing its outdated flag.
	 */
	private boolean uploadBestWin(final int index, final byte countryIndex, final int turn, final File file) {

		final int version = bestWinVersions[index];
		if (version != 9) {
			bestWinOutdated[index] = false;
			return false;
		}

		SteamPublishedFileID fileId = null;
		try {
			// Looks up this user's published items tagged "BEST WIN index", oldest first. The
			// first one is reused as the target item, and every later match is deleted, waiting up
			// to 5 s for each.
			final CompletableFuture<SteamCallResult<UgcQueryResult>> uRR = ugcCallback.queryResults.toFuture();

			SteamUGCQuery query;
			if (!(query = ugc.createQueryUserUGCRequest(accountId, SteamUGC.UserUGCList.Published, SteamUGC.MatchingUGCType.All, SteamUGC.UserUGCListSortOrder.CreationOrderAsc, 1892030, 1892030, 1)).isValid() ||
					!ugc.addRequiredTag(query, "BEST WIN " + index) || !ugc.sendQueryUGCRequest(query).isValid()) {
				logError("STEAM", "Unable to query items");
			} else {

				// parse UGC query result
				try {
					final UgcQueryResult results = uRR.get(5, TimeUnit.SECONDS).value;

					for (int i = 0; i < results.numResults; i++) {
						final SteamUGCDetails details = new SteamUGCDetails();
						ugc.getQueryUGCResult(query, i, details);

						if (i == 0) {
							bestWinUgcHandles[index] = SteamNativeHandle.getNativeHandle(fileId = details.getPublishedFileID());
						} else {
							final CompletableFuture<SteamCallResult<Void>> dIR = ugcCallback.deleteItemResults.toFuture();

							ugc.deleteItem(details.getPublishedFileID());
							dIR.get(5, TimeUnit.SECONDS);
						}
					}
				} catch (final Exception e) {
					logInfo("STEAM", "Unable to query items", e);
				}
			}
			// The query is released whether or not the lookup worked.
			ugc.releaseQueryUserUGCRequest(query);

			// With no existing item, a new game-managed item is created. A failed create stops the
			// pass by returning true.
			if (fileId == null) {
				final CompletableFuture<SteamCallResult<SteamPublishedFileID>> cIR = ugcCallback.createItemResults.toFuture();

				// try to create it unless it exists
				if (!ugc.createItem(1892030, SteamRemoteStorage.WorkshopFileType.GameManagedItem).isValid()) {
					logError("STEAM", "Unable to create item");
					return true;
				}

				if ((fileId = cIR.get(5, TimeUnit.SECONDS).getValue()) == null) {
					logError("STEAM", "Unable to create item");
					return true;
				}
				bestWinUgcHandles[index] = SteamNativeHandle.getNativeHandle(fileId);
			}
			final long ugcHandle = bestWinUgcHandles[index];

			// The update sets the replay folder as content plus tags, title and a description
			// holding the turn count. If any step fails, the item is deleted and the pass stops.
			final SteamUGCUpdateHandle uIR = ugc.startItemUpdate(1892030, fileId);
			if (!ugc.setItemContent(uIR, file.getAbsolutePath())) {
				logInfo("STEAM", "Unable to set item content");
				ugc.deleteItem(fileId);
				return true;
			}
			final long date = bestWinDates[index];

			final BestWinMetadata metadata = new BestWinMetadata(version, ugcHandle, steamHandle, countryIndex, date, turn);

			if (!ugc.setItemTags(uIR, new String[] { "BEST WIN", "BEST WIN " + index, "VERSION " + version }) ||
					!ugc.setItemTitle(uIR, "BEST WIN " + index) || !ugc.setItemDescription(uIR, turn + "")) {
				logInfo("STEAM", "Unable to set item content");
				ugc.deleteItem(fileId);
				return true;
			}

			// Taken before submitItemUpdate. The upload gets up to 90 s.
			final CompletableFuture<? extends SteamCallResult<?>> sIUR = ugcCallback.submitItemResults.toFuture();

			if (!ugc.submitItemUpdate(uIR, turn + "").isValid()) {
				logInfo("STEAM", "Unable to submit item update");
				ugc.deleteItem(fileId);
				return true;
			}

			SteamResult result;
			if ((result = sIUR.get(90, TimeUnit.SECONDS).result) != SteamResult.OK) {
				logInfo("STEAM", "Unable to submit item update: " + result);
				ugc.deleteItem(fileId);
				return true;
			}

			return submitBestWin(index, metadata);
		} catch (final Exception e) {
			logInfo("STEAM", "Upload error", e);
		}
		return true;
	}

	/**
	 * Sends the metadata and waits up to 60 s. DENIED reloads this country's best win and the
	 * total score from Steam, then falls through to SUCCEED, which clears the outdated flag.
	 * BLOCKED or an exception returns true and leaves the win pending; other codes return false
	 * and also leave it pending.
	 */
	private boolean submitBestWin(final int index, final BestWinMetadata metadata) {
		try {
			switch ((ResultCode) lanvinia.dispatch.Dispatcher.bestWins.send(metadata).get(60, TimeUnit.SECONDS)) {
			case DENIED:
				bestWinScores[index] = userStats.getStatI("BEST_WIN_" + index, bestWinScores[index]);
				GameApp.settings.score = userStats.getStatI("SCORE", GameApp.settings.score);
			case SUCCEED:
				bestWinOutdated[index] = false;
				break;
			case BLOCKED:
				return true;
			default:
				break;
			}
			return false;
		} catch (final Exception e) {
			logError("STEAM", "Unable to send best win");
		}
		return true;
	}

	private void uploadPendingWins() {

		// Looks up and stores the machine id if none is stored yet and the server has not refused
		// the login.
		if (machineId == null && loginError == null) {
			// The id stored here is what canLaunch later checks while offline.
			machineId = getMachineId();
		}

		// Walks every country. A pending win that was already uploaded is only resubmitted; any
		// other pending win is uploaded first. The first true result ends the pass.
		for (int index = 0; index < bestWinOutdated.length; index++) {

			if (bestWinOutdated[index]) {

				final int i = index;
				// Turns the array index back into the country id that the metadata carries.
				final byte countryIndex = MapView.toId(i);
				final int turn = bestWinScores[i];

				if (bestWinUploaded[i]) {
					if (submitBestWin(i, new BestWinMetadata(9, bestWinUgcHandles[i], steamHandle, countryIndex, bestWinDates[i], turn))) {
						break;
					}
				} else if (uploadBestWin(i, countryIndex, turn, showcaseDir(GameAssets.getCountryCodeAt(i)).file())) {
					break;
				}
			}
		}
		// Saved even when the loop stopped early, so changed flags persist.
		GameApp.settings.save();
	}

	/**
	 * Deletes each of the user's published items for this app that lacks the "BEST WIN" tag,
	 * waiting up to 5 s per deletion. It stops at the first failed read or delete, and the finally
	 * block always releases the query.
	 */
	private void cleanUgc() {

		SteamUGCQuery query = null;
		try {
			final CompletableFuture<SteamCallResult<UgcQueryResult>> uRR = ugcCallback.queryResults.toFuture();

			if (!(query = ugc.createQueryUserUGCRequest(accountId, SteamUGC.UserUGCList.Published, SteamUGC.MatchingUGCType.All, SteamUGC.UserUGCListSortOrder.CreationOrderAsc, 1892030, 1892030, 1)).isValid() ||
					!ugc.addExcludedTag(query, "BEST WIN") || !ugc.sendQueryUGCRequest(query).isValid()) {

				logError("STEAM", "Unable to query to clean ugc");
			} else {

				final UgcQueryResult results;
				if ((results = uRR.get(10, TimeUnit.SECONDS).getValue()) == null) {
					logError("STEAM", "Unable to query to clean ugc");
				} else {

					for (int i = 0; i < results.numResults; i++) {
						final SteamUGCDetails details = new SteamUGCDetails();
						if (!ugc.getQueryUGCResult(query, i, details)) {
							logError("STEAM", "Unable to query to clean ugc");
							return;
						}

						final CompletableFuture<SteamCallResult<Void>> dIR = ugcCallback.deleteItemResults.toFuture();
						if (!ugc.deleteItem(details.getPublishedFileID()).isValid()) {
							logError("STEAM", "Unable to delete to clean ugc");
							return;
						}
						dIR.get(5, TimeUnit.SECONDS);
					}
				}
			}
		} catch (final Exception e) {
			logError("STEAM", "Unable to clean ugc", e);
		} finally {
			if (query != null) {
				ugc.releaseQueryUserUGCRequest(query);
			}
		}
	}

	/**
	 * Runs on the Steam executor. The future yields null when loading fails.
	 */
	public final CompletableFuture<SavedScenario> downloadWorkshopItem(final long valueOf) {

		return CompletableFuture.supplyAsync(() -> {
			return loadWorkshopItem(valueOf);
		}, steamExecutor);
	}

	/**
	 * Asks Steam for a high-priority download and waits up to a minute for the reply naming this
	 * file id. It then polls the progress until complete and loads the scenario from the install
	 * folder, marking it customized. Every failure returns null.
	 */
	private SavedScenario loadWorkshopItem(final long valueOf) {

		try {
			final SteamPublishedFileID fileId = new SteamPublishedFileID(valueOf);
			final CompletableFuture<SteamCallResult<SteamPublishedFileID>> item = ugcCallback.downloadItemResults.toFuture();

			if (!ugc.downloadItem(fileId, true)) {
				logError("STEAM", "Unable to download ugc file: " + valueOf);
				return null;
			}

			// check file id
			if (!fileId.equals(item.get(1, TimeUnit.MINUTES).getValue())) {
				logError("STEAM", "Invalid downloaded file for " + valueOf);
				return null;
			}

			// wait for file to be downloaded
			final Instant start = Instant.now();
			final SteamUGC.ItemDownloadInfo iDI = new SteamUGC.ItemDownloadInfo();

			// The loop polls without sleeping and gives up after 30 s. If the first poll reports 0
			// of 0 bytes, it exits at once.
			do {
				if (Duration.between(start, Instant.now()).getSeconds() > 30) {
					logError("STEAM", "Download timed out: " + iDI.getBytesDownloaded() + "/" + iDI.getBytesTotal() + " bytes read");
					return null;
				}
				ugc.getItemDownloadInfo(fileId, iDI);
			} while (iDI.getBytesDownloaded() < iDI.getBytesTotal());

			final SteamUGC.ItemInstallInfo iII = new SteamUGC.ItemInstallInfo();
			if (!ugc.getItemInstallInfo(fileId, iII)) {
				logError("STEAM", "Unable to retrieve install info for ugc file: " + valueOf);
				return null;
			}

			final SavedScenario scenario;
			(scenario = GameAssets.getScenarios().loadScenario(new FileHandle(iII.getFolder()))).setCustomized(true);
			return scenario;
		} catch (final Exception e) {
			logError("STEAM", "Unable to download ugc file: " + valueOf, e);
		}
		return null;
	}

	@Override
	public final CompletableFuture<Array<TransitionActions>> fetchScores(final String query, final int entryCount, final boolean surroundingEntries) {
		// Runs on the Steam executor and yields null when the lookup or download fails.
		return CompletableFuture.supplyAsync(() -> {
			return fetchLeaderboard(query, entryCount, surroundingEntries);
		}, steamExecutor);
	}

	private Array<TransitionActions> fetchLeaderboard(final String query, final int entryCount, final boolean surroundingEntries) {

		try {
			SteamLeaderboardHandle handle;

			// try to find leaderboard and wait for it
			final CompletableFuture<SteamCallResult<SteamLeaderboardHandle>> future = statsCallback.leaderboardFind.toFuture();
			if (!userStats.findLeaderboard(query).isValid()) {

				logError("STEAM", "Unable to find leaderboard");
				return null;
			} else if ((handle = future.get(5, TimeUnit.SECONDS).getValue()) == null) {

				logError("STEAM", "Unable to find leaderboard");
				return null;
			}

			// try to download leaderboard
			final CompletableFuture<SteamCallResult<Array<TransitionActions>>> eSUD = statsCallback.leaderboardScores.toFuture();
			// Around the user, entryCount 10 requests ranks -5 to 5 relative to the user, and
			// integer division turns 7 into -3 to 3. Globally, entryCount 10 requests ranks 1 to
			// 10.
			if (!userStats.downloadLeaderboardEntries(handle, surroundingEntries ? SteamUserStats.LeaderboardDataRequest.GlobalAroundUser : SteamUserStats.LeaderboardDataRequest.Global, surroundingEntries ? -entryCount / 2 : 1, surroundingEntries ? entryCount / 2 : entryCount).isValid()) {

				logInfo("STEAM", "Unable to download leaderboard");
				return null;
			}

			// wait for leaderboard entries download
			return eSUD.get(20, TimeUnit.SECONDS).getValue();
		} catch (final Exception e) {
			logInfo("STEAM", "Unable to download leaderboard " + query, e);
		}
		return null;
	}
}
