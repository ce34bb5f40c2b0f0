package ahf.lanvinia.graphics.input;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.pathing.PathCursor;
import ahf.lanvinia.app.CursorType;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.tech.Branch;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.Layers;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Disposable;

/**
 * The player's unit orders: one tool per order button of the squad table, the tool now selected
 * and the state the tools keep between building an order and carrying it out.
 * <p>
 * The tools register with Dispatcher.squads in the order they are made here, and a command is
 * sent with that index, so every peer, headless ones too, builds them in this order. The
 * selected tool gets the pointer input before the map does, through ForwardingInputListener.
 */
public final strictfp class CommandController implements Disposable {
	/**
	 * The unit an attack pursues. A received command loads it on the thread that carries the
	 * command out, so each thread keeps its own and the player's pending one is not overwritten.
	 */
	final ThreadLocal<SteerableUnit> unitCache = new ThreadLocal<>();
	/** The patrol route being drawn (newest point first), one per thread like unitCache. */
	final ThreadLocal<PathCursor> orderCache = ThreadLocal.withInitial(PathCursor::new);
	/** The tool that gets the forwarded input, or null. */
	OrderInputHandler selected;

	public final OrderTool goTo;
	public final OrderTool attack;
	public final OrderTool defend;
	public final OrderTool patrol;
	/** Bound to the retreat button: every unit retreats. */
	public final ButtonOrderTool holdOrder;
	/** Bound to the cancel button: every unit drops its tasks and holds. */
	public final ButtonOrderTool retreatOrder;

	private final InputProcessor forwarding = new ForwardingInputListener(this);
	private final InputProcessor dragFlag = new DragFlagInputListener(this);

	public CommandController() {
		goTo = new MoveOrderFactory(this, CursorType.GoTo);
		attack = new AttackOrderController(this, CursorType.Attack);
		defend = new MoveOrderHandler(this, CursorType.Defend);
		patrol = new PathDrawController(this, CursorType.Patrol);
		holdOrder = new RetreatOrder(this);
		retreatOrder = new CancelOrder(this);
		if (!GameApp.isHeadless()) {
			// Same priority as the stage and the map; made before the map's processors, so these
			// come after the stage's widgets and before the map.
			GameStage.getUiManager().addProcessor(forwarding, Layers.STAGE);
			GameStage.getUiManager().addProcessor(dragFlag, Layers.STAGE);
		}
	}

	/**
	 * Makes the handler the selected one; a different tool selected before is cancelled first,
	 * which unchecks its button.
	 */
	void select(OrderInputHandler handler) {
		if (selected != null && selected != handler) {
			selected.cancel();
		}
		selected = handler;
	}

	/**
	 * A map marker tool that hands the clicked point to the listener: rings for military policies,
	 * pulses for the others. Show it once its size and colour are set.
	 */
	public AreaEffect attach(TargetListener listener, Branch branch) {
		return branch == Branch.MILITARY ? new RingEffect(this, listener) : new PulseEffect(this, listener);
	}

	@Override
	public void dispose() {
		if (selected != null) {
			selected.cancel();
		}
		if (GameStage.getUiManager() != null) {
			GameStage.getUiManager().removeProcessor(forwarding);
			GameStage.getUiManager().removeProcessor(dragFlag);
		}
	}
}
