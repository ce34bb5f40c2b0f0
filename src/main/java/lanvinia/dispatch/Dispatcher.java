package lanvinia.dispatch;

import ahf.gdx.event.BooleanRegistry;
import ahf.gdx.serial.DataReader;
import ahf.lanvinia.command.ActionSyncMessage;
import ahf.lanvinia.command.ArmyCommand;
import ahf.lanvinia.command.ArmyMoveMessage;
import ahf.lanvinia.command.AwaitCommand;
import ahf.lanvinia.command.BooleanRequest;
import ahf.lanvinia.command.BroadcastReceiver;
import ahf.lanvinia.command.CloudSaveCleanup;
import ahf.lanvinia.command.CloudUpdateReceiver;
import ahf.lanvinia.command.ConnectionErrorMessage;
import ahf.lanvinia.command.CountryStateUpdate;
import ahf.lanvinia.command.DiplomaticActionMessage;
import ahf.lanvinia.command.EmptyRequest;
import ahf.lanvinia.command.EventMessage;
import ahf.lanvinia.command.GameStateRequest;
import ahf.lanvinia.command.IdleRequest;
import ahf.lanvinia.command.IntPairSync;
import ahf.lanvinia.command.ListenCommand;
import ahf.lanvinia.command.NoopMessage;
import ahf.lanvinia.command.PopupMessage;
import ahf.lanvinia.command.ProvinceUpdate;
import ahf.lanvinia.command.ReplayCheckMessage;
import ahf.lanvinia.command.ResetMessage;
import ahf.lanvinia.command.ScaleCommand;
import ahf.lanvinia.command.SendCommand;
import ahf.lanvinia.command.ShutdownMessage;
import ahf.lanvinia.command.SpeedNotifier;
import ahf.lanvinia.command.SpeedSync;
import ahf.lanvinia.command.SquadCommand;
import ahf.lanvinia.command.StartupRequest;
import ahf.lanvinia.command.StopCommand;
import ahf.lanvinia.command.TurnRequest;

/**
 * The modules of the server protocol, and the signals they trigger.
 */
public final class Dispatcher {
	private Dispatcher() {}

	/* REPORTS */

	/** Crash reports. */
	public static final Reporter reporter = new Reporter();
	/** Log reports. */
	public static final Reporter logReporter = new Reporter();

	/* SESSION */

	/** Cloud game frames. */
	public static final CloudUpdateReceiver frameListeners = new CloudUpdateReceiver();
	/** Requests for the frames from a turn on. */
	public static final TurnRequest loader = new TurnRequest();
	/** Loads a cloud game by its match id. */
	public static final SendCommand cloud = new SendCommand();
	/** Pings the server, which also activates a cloud session. */
	public static final AwaitCommand server = new AwaitCommand();
	/** Leaves the lobby. */
	public static final BooleanRequest leaveService = new BooleanRequest();
	/** The cloud games of this player. */
	public static final CloudSaveCleanup cloudService = new CloudSaveCleanup();
	/** Submits a best win. */
	public static final GameStateRequest bestWins = new GameStateRequest();
	/** Sends the lobby bids. */
	public static final PopupMessage bids = new PopupMessage();
	/** Sync checks between the players. */
	public static final BroadcastReceiver broadcast = new BroadcastReceiver();
	/** The game date (year, day). */
	public static final IntPairSync calendar = new IntPairSync();
	/** The players in the lobby (ready, total). */
	public static final IntPairSync playerCount = new IntPairSync();
	/** The end of the lobby countdown, in epoch milliseconds. */
	public static final ListenCommand countdown = new ListenCommand();
	/** The player's influence. */
	public static final SpeedSync influenceSync = new SpeedSync();
	/** The server ends the session. */
	public static final StopCommand leaveRequested = new StopCommand();
	/** The online game starts: the player's country and the scenario (the lobby enters it). */
	public static final CountryStateUpdate gameStart = new CountryStateUpdate();

	/* COMMANDS */

	public static final ScaleCommand shares = new ScaleCommand();
	public static final SpeedNotifier speedRequest = new SpeedNotifier();
	public static final ArmyMoveMessage policyTool = new ArmyMoveMessage();
	public static final ProvinceUpdate researchTool = new ProvinceUpdate();
	public static final EventMessage budget = new EventMessage();
	public static final ArmyCommand recruitment = new ArmyCommand();
	public static final DiplomaticActionMessage trade = new DiplomaticActionMessage();
	public static final ActionSyncMessage defeats = new ActionSyncMessage();
	public static final SquadCommand squads = new SquadCommand();

	/* SIGNALS */

	/** The server announced its shutdown. */
	public static final BooleanRegistry shutdownTrigger = new BooleanRegistry();
	/** The player's country and scenario arrived from the server. */
	public static final BooleanRegistry syncTrigger = new BooleanRegistry();
	/** The player left the lobby. */
	public static final BooleanRegistry sessionEnds = new BooleanRegistry();

	/** Every module, in wire order: a module's id is its place in this list. */
	private static final Module[] modules = {
		reporter, logReporter,
		frameListeners, loader, cloud, server, leaveService, cloudService, bestWins, bids, broadcast,
		calendar, playerCount, countdown, influenceSync, leaveRequested,
		shares, speedRequest, policyTool, researchTool, budget, recruitment, trade, defeats, squads,
		new ConnectionErrorMessage(), gameStart, new ReplayCheckMessage(), new ShutdownMessage(),
		new ResetMessage(), new NoopMessage(), new EmptyRequest(), new IdleRequest(), new StartupRequest(),
	};

	static {
		for (int i = 0; i < modules.length; i++) modules[i].id = i;
	}

	/** Reads a module id and hands the rest of the message to that module. */
	public static void dispatch(DataReader sr) {
		modules[sr.readVarInt(true)].receive(sr);
	}
}
