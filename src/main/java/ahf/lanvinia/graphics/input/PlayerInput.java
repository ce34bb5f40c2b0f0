package ahf.lanvinia.graphics.input;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.pathing.PathCursor;
import ahf.lanvinia.ai.pathing.TerrainCost;
import ahf.lanvinia.ai.task.LocationTask;
import ahf.lanvinia.ai.task.UnitTask;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.graphics.weapon.TrailSource;
import ahf.lanvinia.map.MapView;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.Layers;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The player's hand on the units themselves. The unit under the pointer is the selection: it is
 * highlighted (its hover layer), the HUD shows it and the attack tool pursues it. A click on a unit
 * shows it in the squad table. Dragging one of the player's units previews the route to the pointer
 * and the release sends the unit there.
 * <p>
 * The drag moves are orders of their own, so this registers with Dispatcher.squads right after the
 * CommandController's tools, headless too.
 */
public final strictfp class PlayerInput extends InputAdapter implements OrderExecutor, Disposable {
	/** Search radius for units around the pointer, in world units (UnitWorld.queryAt's). */
	private static final float PICK_RADIUS = 21f;
	/** The preview route is searched again once the pointer moved this far (squared). */
	private static final float RESEARCH_DISTANCE2 = 1f;

	/** The preview route; replaced as a whole while the drag goes on. */
	final AtomicReference<PathCursor> pathCache = new AtomicReference<>(new PathCursor());
	/** The wrapped world point under the dragging pointer: the end of the preview. */
	final Vector2 dragVector = new Vector2();
	private final Vector2 searchedTo = new Vector2();
	private final TrailSource preview = new PreviewTargetInfo(this);

	private SteerableUnit hovered;
	/** The unit pressed on, until the release. */
	private SteerableUnit pressed;
	private boolean dragging;

	public PlayerInput() {
		Dispatcher.squads.addSquad(this);
		if (!GameApp.isHeadless()) {
			// After the order tools' processors (made first), before the map's.
			GameStage.getUiManager().addProcessor(this, Layers.STAGE);
		}
	}

	/**
	 * The unit under the pointer, or null.
	 */
	public SteerableUnit getSelectedUnit() {
		return hovered;
	}

	/**
	 * Moves the highlight to the given unit; null clears it.
	 */
	public void setHovered(SteerableUnit unit) {
		if (unit == hovered) {
			return;
		}
		if (hovered != null) {
			hovered.stopShakeAnim();
		}
		hovered = unit;
		if (unit != null) {
			unit.startShakeAnim();
		}
	}

	public PathCursor getPathBuffer() {
		return pathCache.get();
	}

	/**
	 * The visible unit drawn at the screen point, the front one (lowest on the map) where several
	 * overlap; null if none.
	 */
	private static SteerableUnit unitAt(int screenX, int screenY) {
		final Vector2 point = MapView.wrapToMap(GameApp.mapView.getCamera().unproject(screenX, screenY).cpy());
		SteerableUnit found = null;
		for (final SteerableUnit unit : GameApp.unitWorld.queryAt(point.x, point.y, PICK_RADIUS)) {
			if (unit.isActive() && unit.getFadeProgress() > 0
					&& GameAssets.getSkinManager().getSquadRenderer().isHit(unit, point.x, point.y)
					&& (found == null || unit.getDepth() < found.getDepth())) {
				found = unit;
			}
		}
		return found;
	}

	/**
	 * Returns false, so the map still sees the move (country hover, edge scrolling).
	 */
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		setHovered(unitAt(screenX, screenY));
		return false;
	}

	/**
	 * A left press on a unit is kept here, so the map does not pan or select under it.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (button != Buttons.LEFT) {
			return false;
		}
		pressed = unitAt(screenX, screenY);
		dragging = false;
		setHovered(pressed);
		return pressed != null;
	}

	/**
	 * Only the player's units can be dragged. The route is searched again whenever the pointer
	 * has moved on, from the unit to the pointer, as its go-to task would search it.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pressed == null) {
			return false;
		}
		if (!pressed.getCountry().isPlayer() || !pressed.isActive()) {
			return true;
		}
		dragVector.set(GameApp.mapView.getCamera().unproject(screenX, screenY));
		MapView.wrapToMap(dragVector);
		if (!dragging) {
			dragging = true;
			searchedTo.set(dragVector);
			pathCache.set(findRoute(pressed, dragVector));
			GameApp.mapView.getEffectManager().addLine(preview);
		} else if (searchedTo.dst2(dragVector) > RESEARCH_DISTANCE2) {
			searchedTo.set(dragVector);
			pathCache.set(findRoute(pressed, dragVector));
		}
		return true;
	}

	private static PathCursor findRoute(SteerableUnit unit, Vector2 target) {
		return GameApp.territoryGrid.localFlood().findPath(unit.getPositionVector().cpy(), target.cpy(), unit.getCountry(),
				unit.getBody().isAirOnly() ? TerrainCost.PROFILE_CAUTIOUS : TerrainCost.PROFILE_BALANCED);
	}

	/**
	 * The end of a drag sends the unit to the release point; a click without a drag shows the unit
	 * in the squad table.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		final SteerableUnit unit = pressed;
		pressed = null;
		if (unit == null) {
			return false;
		}
		if (dragging) {
			dragging = false;
			GameApp.mapView.getEffectManager().removeLine(preview);
			pathCache.set(new PathCursor());
			final UnitOrder order = new UnitOrder(unit);
			order.position = dragVector.cpy();
			order.territory = GameApp.mapView.countryAtVector(order.position);
			Dispatcher.squads.dispatch(this, order);
			unit.resetAnimation();
		} else {
			Channels.unitFocused.publish(unit);
		}
		return true;
	}

	@Override
	public UnitTask createAction(UnitOrder unitOrder) {
		return new LocationTask(unitOrder.position);
	}

	@Override
	public void dispose() {
		setHovered(null);
		if (dragging) {
			GameApp.mapView.getEffectManager().removeLine(preview);
			dragging = false;
		}
		if (GameStage.getUiManager() != null) {
			GameStage.getUiManager().removeProcessor(this);
		}
	}

	@Override
	public String toString() {
		return "Move";
	}
}
