package lanvinia.dispatch;

import ahf.gdx.event.BiPredicateRegistry;
import ahf.gdx.event.BooleanRegistry;
import ahf.gdx.event.PredicateRegistry;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.overlay.MapOverlay;
import ahf.lanvinia.tech.Research;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.function.Consumer;

/**
 * The game's signals. No-argument signals fire with pruneDisposed(), the others with publish(..);
 * subscribe(..) listens once, subscribeDirect(..) until the subscription is disposed.
 */
public final class Channels {
	private Channels() {}

	/* APPLICATION */

	/** The application has been created. */
	public static final BooleanRegistry createdSignal = new BooleanRegistry();
	/** The application shuts down. */
	public static final BooleanRegistry shutdownSignal = new BooleanRegistry();
	/** Passed to registry constructors: the registry is disposed when the application shuts down. */
	public static final Consumer<Disposable> disposeSignal = registry -> shutdownSignal.subscribe(registry::dispose);
	/** The window size (width, height). */
	public static final BiPredicateRegistry<Integer, Integer> resizeSignal = new BiPredicateRegistry<>();
	/** The cursor entered (true) or left (false) the window. */
	public static final PredicateRegistry<Boolean> cursorEnter = new PredicateRegistry<>();
	/** The fonts have been reloaded. */
	public static final BooleanRegistry fontChannel = new BooleanRegistry();
	/** The connection mode changed. */
	public static final PredicateRegistry<ConnectionMode> connectionSignal = new PredicateRegistry<>();
	/** The server connection is established. */
	public static final BooleanRegistry syncSignal = new BooleanRegistry();
	/** The server link failed, or the server sent an error. */
	public static final PredicateRegistry<ServerErrorCode> errorSignal = new PredicateRegistry<>();

	/* GAME LIFECYCLE */

	/** The game data has been loaded. */
	public static final BooleanRegistry gameLoadSignal = new BooleanRegistry();
	/** A match has been entered. */
	public static final BooleanRegistry loadedSignal = new BooleanRegistry();
	/** The game state is being cleared, on leaving a match. */
	public static final BooleanRegistry clearSignal = new BooleanRegistry();
	/** The game state has been cleared. */
	public static final BooleanRegistry resetSignal = new BooleanRegistry();
	/** A restart of the start overlay was requested. */
	public static final BooleanRegistry reloadSignal = new BooleanRegistry();
	/** The engine runs on the main thread. */
	public static final BooleanRegistry mainSignal = new BooleanRegistry();
	/** The game was lost by the given country. */
	public static final PredicateRegistry<Country> defeatSignal = new PredicateRegistry<>();

	/* ENGINE */

	/** A game loop is about to start. */
	public static final BooleanRegistry prepareSignal = new BooleanRegistry();
	/** Each engine tick, before the world is updated. */
	public static final BooleanRegistry tickSignal = new BooleanRegistry();
	/** Each engine tick that the game goes on after, once the day's state is known. */
	public static final BooleanRegistry deferredSignal = new BooleanRegistry();
	/** The game speed. */
	public static final PredicateRegistry<Float> speedSignal = new PredicateRegistry<>();
	/** The game loop pauses. */
	public static final BooleanRegistry beginSignal = new BooleanRegistry();
	/** The game loop resumes after a pause. */
	public static final BooleanRegistry endSignal = new BooleanRegistry();
	/** The game loop has ended. */
	public static final BooleanRegistry stopSignal = new BooleanRegistry();
	/** A recording has been played to its end. */
	public static final BooleanRegistry finishSignal = new BooleanRegistry();

	/* USER INTERFACE */

	/** Each UI frame, before the stage acts, with the frame time. */
	public static final PredicateRegistry<Float> frameSignal = new PredicateRegistry<>();
	/** Each UI frame, after the stage acted and the pending runnables ran. */
	public static final BooleanRegistry updateSignal = new BooleanRegistry();
	/** The HUD should be rebuilt. */
	public static final BooleanRegistry pendingSignal = new BooleanRegistry();
	/** Map input is enabled or disabled. */
	public static final PredicateRegistry<Boolean> inputEnabled = new PredicateRegistry<>();
	/** The map overlay (old, new). */
	public static final BiPredicateRegistry<MapOverlay, MapOverlay> overlayChanged = new BiPredicateRegistry<>();
	/** The hovered country (old, new). */
	public static final BiPredicateRegistry<Country, Country> hoverChanged = new BiPredicateRegistry<>();
	/** The selected country (old, new). */
	public static final BiPredicateRegistry<Country, Country> selectionChanged = new BiPredicateRegistry<>();

	/* WORLD */

	/** A country has been defeated. */
	public static final PredicateRegistry<Country> countryRemoved = new PredicateRegistry<>();
	/** A country changed: one of its stat modifiers (Attribute.stackChanged). */
	public static final PredicateRegistry<Country> countryChanged = new PredicateRegistry<>();
	/** A relation is about to change (source, target). */
	public static final BiPredicateRegistry<Country, Country> beforeRelationChanged = new BiPredicateRegistry<>();
	/** A relation changed (source, target). */
	public static final BiPredicateRegistry<Country, Country> relationChanged = new BiPredicateRegistry<>();
	/** A research advanced. */
	public static final PredicateRegistry<Research> researchChanged = new PredicateRegistry<>();
	/** A unit has been added to the world. */
	public static final PredicateRegistry<SteerableUnit> unitAdded = new PredicateRegistry<>();
	/** A unit has been removed from the world. */
	public static final PredicateRegistry<SteerableUnit> unitRemoved = new PredicateRegistry<>();
	/** A unit should be shown in the squad table. */
	public static final PredicateRegistry<SteerableUnit> unitFocused = new PredicateRegistry<>();
	/** A unit has been split and keeps troops. */
	public static final PredicateRegistry<SteerableUnit> unitSplit = new PredicateRegistry<>();
	/** Squads should be selected in the squad table. */
	public static final PredicateRegistry<Array<SteerableUnit>> squadsSelected = new PredicateRegistry<>();
	/** The unit types changed. */
	public static final BooleanRegistry typesChanged = new BooleanRegistry();
}
