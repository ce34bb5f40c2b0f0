/*
 * Turns mouse, touch, gesture and key input into camera moves and country selection on the map
 * view. The constructor registers this object and a GestureDetector with the UI manager and builds
 * the zoom, pan, edge and key helpers. Pinch, wheel, drag, edge hover and arrow keys are sent to
 * those helpers. Taps gather nearby active countries and select one directly or through a popup.
 * The blocked flag, set by block and by createFocusAction, makes the zoom, tap, drag and scroll
 * handlers ignore input until unblock is called, which the focus pan does when it ends; dispose
 * unregisters everything.
 */
package ahf.lanvinia.graphics.input;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import java.util.function.Predicate;
import java.util.function.Supplier;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.SoundEffect;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.core.DisposableArray;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.SelectionPopup;
import ahf.lanvinia.map.MapView;
import ahf.gdx.action.DelayedAction;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.collect.SpiralIterator;
import ahf.gdx.math.FastMath;
import ahf.gdx.d.direction.Direction4;
import ahf.lanvinia.graphics.input.keys.MapMoveShortcut;

public final class MapInputController extends InputAdapter implements GestureListener, Disposable {
	/**
	 * Screen-pixel offset that sizes the near search area around a tap; it is larger off the
	 * desktop.
	 */
	private static final int tapRadius = GameApp.isDesktop() ? 1 : 8;
	/**
	 * Screen-pixel offset that sizes the outer search area, which caps how many spiral steps a tap
	 * search may take.
	 */
	private static final int farTapRadius = GameApp.isDesktop() ? 6 : 16;
	
	private final DisposableArray subscriptions = new DisposableArray();
	/**
	 * Set by CameraPanAction while its tween runs and cleared when it ends; isInputEnabled and
	 * isActive read them.
	 */
	boolean scrolling, moving;
	private boolean blocked;
	
	/**
	 * Multiplies the resize-based upper zoom limit in onResize.
	 */
	float zoomFactor = 20;
	final MapView view;
	private final EdgeScrollAction zoomController;
	private final ZoomTween panController;
	private final PanAction edgeScroller;
	private final MapPanner keyController;
	/**
	 * Last drag point, used by pan to drop moves of under one pixel.
	 */
	private final Vector2 lastTouch = new Vector2();
	boolean enabled = true;
	private GestureDetector gestureDetector;
	private final CommandController commands;
	private final PlayerInput playerInput; 
	
	public MapInputController(MapView view) {
		this.view = view;
		commands = new CommandController();
		playerInput = new PlayerInput();
		
		GameStage.getUiManager().addProcessor(this, 0f);
		GameStage.getUiManager().addProcessor(gestureDetector = new GestureDetector(this), 0f);
		
		// The helpers must be built before the onResize call below, which sets zoomController's
		// limits.
		panController = new ZoomTween(this);
		zoomController = new EdgeScrollAction(this);
		
		edgeScroller = new PanAction(this);
		keyController = new MapPanner(this);
		
		// Sets the initial zoom limits from the current screen size, as a later resize would.
		onResize(GameStage.getInstance().getViewport().getScreenWidth(),
				GameStage.getInstance().getViewport().getScreenHeight());
		// enabled follows Channels.inputEnabled. The subscription sits in subscriptions and ends with
		// dispose.
		Channels.inputEnabled.subscribeDirect(value -> this.enabled = value).collectInto(subscriptions);
	}

	/**
	 * Builds a pan that centres the camera on the country. When the long side of getTopBounds is
	 * under six times the short side of the top region's bounds, the pan focuses on getTopBounds,
	 * otherwise on the region. The zoom target fits the focus into the full width or half the
	 * height, at 90%, and never goes below 1. Zoom target, pan start and the input block only
	 * happen after the delay of 1; CameraPanAction.end unblocks. The returned pan already has the
	 * stage root as its actor.
	 */
	public Action createFocusAction(Country play) {
		var window = view.getCamera().getBounds();
		var geoBounds = play.getLayers().getTopRegion().getBounds();
		var cultBounds = play.getLayers().getTopBounds();
		var squareCount = cultBounds.isEmpty() ? 0f
				: (cultBounds.getWidth() > cultBounds.getHeight() ? cultBounds.getWidth() : cultBounds.getHeight());
		var isLarge = geoBounds.isEmpty() ? 0f
				: (geoBounds.getWidth() < geoBounds.getHeight() ? geoBounds.getWidth() : geoBounds.getHeight());
		
		var focus = squareCount < isLarge * 6 ? cultBounds : geoBounds;
		float zoomTarget = Math.max(1, Math.min(window.getWidth() / focus.getWidth(), 
				window.getHeight() / 2 / focus.getHeight()) * 0.9f);
		// Duration grows with how far the zoom target is from 1: a target of 1 gives 0, and 1024
		// gives 6 * |1 - 2| = 6, capped to 4.
		float velocity = Math.min(4, 6 * Math.abs((float)(1 - FastMath.fastPow(zoomTarget, 0.1))));
		var zc = new EdgeScrollAction(this);
		zc.setDuration(velocity);
		zc.setInterpolation(Interpolation.sineIn);
		
		var pan = new CameraPanAction(this, Interpolation.pow3Out, velocity);
		pan.setValue(view.getCamera().getPosition());
		// An empty focus keeps the camera where it is; otherwise the target is the focus centre
		// moved down by a tenth of its height.
		pan.interpolateTo(focus.isEmpty() ? new Vector2(view.getCamera().getPosition().x, view.getCamera().getPosition().y)
				: new Vector2((focus.getMinX() + focus.getMaxX()) / 2, (focus.getMinY() + focus.getMaxY()) / 2)
						.add(0, focus.getHeight() * -0.1f));
		GameStage.addStageAction(new DelayedAction(1, () -> {
			zc.setTarget(zoomTarget);
			GameStage.addStageAction(pan);
			block();
		}));
		pan.setActor(GameStage.getInstance().getRoot());
		return pan;
	}
	
	/**
	 * dx and dy are fractions of the visible window: with a window 40 wide, dx = 0.5 tweens 20
	 * units to the right.
	 */
	public void panBy(float dx, float dy) {
		var window = view.getCamera().getBounds();
		var pos = view.getCamera().getPosition();
		panController.setValue(view.getCamera().getPosition());
		panController.interpolateTo(pos.x + window.getWidth() * dx, pos.y + window.getHeight() * dy);
	}

	public void zoomBy(float dz) {
		zoomController.moveBy(dz);
	}
	
	/**
	 * Current zoom as a fraction of the limits: 0 at the minimum, 1 at the maximum, so set is its
	 * inverse.
	 */
	public float getZoom() {
		return (zoomController.getCurrent() - zoomController.getMinValue())
				/ (zoomController.getMaxValue() - zoomController.getMinValue());
	}
	
	public boolean isInputEnabled() {
		// True while a camera pan tween runs or the edge scroller is not idle.
		return scrolling || !edgeScroller.idle;
	}
	
	public boolean isActive() {
		return isInputEnabled() || moving;
	}
	
	public CommandController getCommands() {
		return commands;
	}
	
	public PlayerInput getPlayerInput() {
		return playerInput;
	}
	
	/** The unit selection (the unit under the pointer), for the HUD: same as getPlayerInput. */
	public PlayerInput getSelection() {
		return playerInput;
	}
	
	/**
	 * Sets the zoom to a fraction of its range, the inverse of getZoom: 0 zooms fully out.
	 */
	public void set(float zoom) {
		zoomController.setRatio(zoom);
	}

	public void block() {
		blocked = true;
	}

	public void unblock() {
		blocked = false;
	}

	public void onResize(int width, int height) {
		// Upper zoom limit shrinks as the screen grows: at 1920x1080, scl = min(1.067, 0.948) =
		// 0.948, so the maximum is 18.96 with zoomFactor 20.
		float scl = Math.min(2048f / width, 1024f / height);
		
		zoomController.setLimits(1, scl * zoomFactor);
	}
	
	private float lastZoom, zoomStart;
	@Override
	public boolean zoom(float initialDistance, float distance) {
		if (blocked) {
			return false;
		}
		// A new initialDistance marks a new pinch, so the camera zoom at its start is captured
		// once; pinchStop resets lastZoom to -1 so the next pinch is seen as new.
		if (lastZoom != initialDistance) {
			lastZoom = initialDistance;
			zoomStart = view.getCamera().getZoom();
		}
		// Zoom scales with finger spread: starting at 2, doubling the distance moves to 4.
		zoomController.moveTo(zoomStart * (distance / initialDistance));
		
		return true;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// Records the press point for pan's sub-pixel filter, but returns false in both branches
		// so the touch still reaches later processors.
		if (!blocked && view.getCamera().isOnScreen(x, y)) {
			lastTouch.set(x, y);
			return false;
		}
		return false;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}
	
	@Override
	public boolean tap(float x, float y, int count, int button) {
		// Searches around the tap for active countries other than the United Nations. If none is
		// found, the country under the unprojected point is selected unless it is the United
		// Nations. A single candidate is selected at once, and several open a SelectionPopup that
		// calls selectTarget with the chosen one. Every on-screen tap that is not blocked returns
		// true.
		if (blocked || !view.getCamera().isOnScreen(x, y)) {
			return false;
		}
		var targets = new OrderedSet<TargetSupplier>();
		Country touchedCountry = view.countryAt(x, y);
		if (!touchedCountry.isUnitedNations() && touchedCountry.isActive()) {
			targets.add(new TargetSupplier(touchedCountry, null));
		}
		collectTiles(targets, (int) x, (int) y, target -> !target.isUnitedNations() && target.isActive());
		if (targets.isEmpty()) {
			var other = view.countryAtVector(view.getCamera().unproject(x, y));
			if (!other.isUnitedNations()) {
				selectTarget(() -> other);
			}
			return true;
		} else if (targets.size() == 1) {
			selectTarget(targets.first());
		} else {
			var options = new SelectionPopup<TargetSupplier>(TextKey.selection, targets, this::selectTarget);
			options.show(GameStage.getInstance());
		}
		return true;
	}
	
	/**
	 * Makes the country the map's selection by its index and plays the bubble sound.
	 */
	protected final strictfp void selectTarget(Supplier<Country> country) {
		view.setSelectedId(country.get().getIndex());
		SoundEffect.bubble.play();
	}
	
	protected static strictfp OrderedSet<TargetSupplier> findTiles(int screenX, int screenY, Predicate<Country> checkIt) {
		OrderedSet<TargetSupplier> targets = new OrderedSet<>();
		collectTiles(targets, screenX, screenY, checkIt);
		return targets;
	}

	/**
	 * Walks a spiral of world tiles from the tap point, wraps each to the map and adds every
	 * country that passes checkIt. include turns true once the country under the screen point has
	 * been met, or at the start when it fails checkIt. The walk stops when include is true, at
	 * least nearbyMax tiles were visited and a target exists; otherwise it goes on to farMax
	 * tiles. A passing country never met is added at the tap tile.
	 */
	private static strictfp OrderedSet<TargetSupplier> collectTiles(OrderedSet<TargetSupplier> targets, int screenX, int screenY, Predicate<Country> checkIt) {
		Vector2 world = GameApp.mapView.getCamera().unproject(screenX, screenY);
		int minX = MathUtils.round(world.x);
		int minY = MathUtils.round(world.y);
		world = GameApp.mapView.getCamera().unproject(screenX + tapRadius, screenY - tapRadius);
		int maxX = MathUtils.ceil(world.x);
		int maxY = MathUtils.ceil(world.y);
		world = GameApp.mapView.getCamera().unproject(screenX + farTapRadius, screenY - farTapRadius);
		int farX = MathUtils.ceil(world.x);
		int farY = MathUtils.ceil(world.y);
		
		// Near step count from the tapRadius box: with a box 2 wide and 3 high, 2 * (2 * 2) * 3 +
		// 1 = 25, and never below 16.
		int nearbyMax = Math.max(2 * (2 * (maxX - minX)) * (maxY - minY) + 1, 16);
		// Same formula for the farTapRadius box, with a floor of 64; this is the spiral's total
		// length.
		int farMax = Math.max(2 * (2 * (farX - minX)) * (farY - minY) + 1, 64);
		var spiral = new SpiralIterator(minX, minY, farMax);
		var existing = GameApp.mapView.countryAt(screenX, screenY);
		boolean include = !checkIt.test(existing);
		for (var tile : spiral) {
			MapView.wrapToMap(tile);
			var any = GameApp.mapView.countryAtPoint(tile);
			if (checkIt.test(any)) {
				targets.add(new TargetSupplier(any, new Vector2(tile.x, tile.y)));
			}
			include |= (existing == any);
			if (include && spiral.getCount() >= nearbyMax && targets.hasElements()) {
				break;
			}
		}
		if (!include) {
			targets.add(new TargetSupplier(existing, new Vector2(minX, minY)));
		}
		return targets;
	}
	
	@Override
	public void pinchStop() {
		lastZoom = -1;
	}

	@Override
	public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		if (blocked || !view.getCamera().isOnScreen(x, y)) {
			return false;
		}
		return true;
	}

	@Override
	public final strictfp boolean pan(float x, float y, float deltaX,
			float deltaY) {
		if (blocked || !view.getCamera().isOnScreen(x, y)) {
			return false;
		}
		// Drops moves shorter than one pixel from the last handled point, since dst2 is the
		// squared distance.
		if (lastTouch.dst2(x, y) < (float)1) {
			return true;
		}
		lastTouch.set(x, y);
		// Converts screen pixels to world units and inverts x so the map follows the finger: 20 px
		// on a 1000 px screen with a 50-unit viewport moves the camera by -1.
		deltaX = -deltaX / view.getCamera().getScreenWidth() * view.getCamera().getCamera().viewportWidth;
		deltaY = deltaY / view.getCamera().getScreenHeight() * view.getCamera().getCamera().viewportHeight;
		
		view.getCamera().translate(deltaX, deltaY);
		view.markDirty();
		return true;
	}

	@Override
	public final strictfp boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public final strictfp boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public final strictfp boolean scrolled(float amountX, float amountY) {
		if (blocked) {
			return false;
		}
		// Each wheel step scales the zoom: amountY 1 gives 0.75 times the current zoom, -1 gives
		// 1.25 times.
		zoomController.advanceWith(view.getCamera().getZoom() * (1 - amountY / 4), true);
		return true;
	}
	
	@Override
	public final strictfp boolean mouseMoved(int screenX, int screenY) {
		// Updates the hovered country before the edge-scroll check.
		view.onCountryChanged(view.countryById(view.territoryIdAt(screenX, screenY)));
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		
		// Edge band is 1% of the screen: 19.2 px on a 1920 px wide window.
		float edgeMarginX = width * 0.01f;
		float edgeMarginY = height * 0.01f;
		
		// Check if we're not currently over a UI element (like a button/slider)
		Actor mouseOver = UiUtil.mouseOverActor(GameStage.getInstance());
		boolean notOverUI = mouseOver == null;
		
		if (notOverUI && (screenX < edgeMarginX || screenY < edgeMarginY
				|| screenX >= width - edgeMarginX || screenY >= height - edgeMarginY)) {
			// Direction from the screen centre to the pointer, scaled by half the screen size and
			// converted to world units; y is flipped because screen y grows downward.
			edgeScroller.offset.set(screenX, screenY).sub((float) width / 2, (float) height / 2).nor()
					.scl(width, height).scl(0.5f).scl(view.getCamera().getUnitsPerPixel());
			edgeScroller.offset.y = -edgeScroller.offset.y;
			edgeScroller.start();
		} else {
			edgeScroller.stop();
		}
		// Returns false so other processors also receive the move.
		return false;
	}

	/**
	 * Checks right, up, left, down in that order and returns the first match, or null for a key
	 * with no map-move binding.
	 */
	private static strictfp Direction4 keyToDirection(int keycode) {
		return MapMoveShortcut.MAP_RIGHT.matches(keycode) ? Direction4.RIGHT :
			MapMoveShortcut.MAP_UP.matches(keycode) ? Direction4.UP :
			MapMoveShortcut.MAP_LEFT.matches(keycode) ? Direction4.LEFT :
			MapMoveShortcut.MAP_DOWN.matches(keycode) ? Direction4.DOWN :
			null;
	}

	@Override
	public final strictfp boolean keyDown(int keycode) {
		var dir = keyToDirection(keycode);
		if (dir == null) {
			return false;
		}
		keyController.onKeyPressed(dir);
		return true;
	}
	
	@Override
	public final strictfp boolean keyUp(int keycode) {
		var dir = keyToDirection(keycode);
		if (dir != null) {
			keyController.onKeyReleased(dir);
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		GameStage.getUiManager().removeProcessor(gestureDetector);
		GameStage.getUiManager().removeProcessor(this);
		commands.dispose();
		playerInput.dispose();
		subscriptions.dispose();
	}
	
}
