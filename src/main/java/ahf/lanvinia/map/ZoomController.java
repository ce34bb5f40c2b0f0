package ahf.lanvinia.map;

import app.lanvinia.GameApp;
import ahf.gdx.render.ViewportListener;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/** Camera zoom handler */
public final strictfp class ZoomController implements ViewportListener {

	/** The zoom x minimal level */
	public static int minZoom = 0;
	/** The zoom y maximal level */
	public static int maxZoomY = 1;
	/** The zoom x maximal level */
	public static int maxZoomX = GameApp.isMobile() ? 0 : 1;

	/** The target map */
	private final MapView map;
	/** The current zoom level in the x direction */
	private int zoomX;
	/** The current zoom level in the y direction */
	private int zoomY;

	/** @param map - the target */
	public ZoomController(final MapView map) {
		this.map = map;
		map.getCamera().addListener(this);
		// Computes the first level at once, so the getters hold a value before any viewport
		// change.
		this.onViewportChanged();
	}

	/** @return the current zoom level in the x direction */
	public final int getZoomX() {
		return this.zoomX;
	}

	/** @return the current zoom level in the y direction */
	public final int getZoomY() {
		return this.zoomY;
	}

	/** {@inheritDoc} */
	@Override
	public final void onViewportChanged() {
		final Vector2 zoomP = this.map.getCamera().getPixelsPerUnit();
		if (Math.max(zoomP.x, zoomP.y) > 2.5F) {
			// Above 2.5 pixels per unit the level is 1, capped by the maxima. On mobile maxZoomX
			// is 0, so zoomX stays 0.
			this.zoomX = MathUtils.clamp(1, 0, ZoomController.maxZoomX);
			this.zoomY = MathUtils.clamp(1, 0, ZoomController.maxZoomY);
		} else {
			this.zoomX = MathUtils.clamp(0, 0, ZoomController.maxZoomX);
			this.zoomY = MathUtils.clamp(0, 0, ZoomController.maxZoomY);
		}
	}

	/**
	 * Clamp a value to the zoom range
	 * @param value - input value
	 * @return the clamped value
	 */
	public static int clampZoom(int value) {
		// Caps value at the current x zoom of the map held by GameApp.mapView, e.g. 1 becomes 0
		// when zoomed out.
		return Math.min(GameApp.mapView.getZoomX(), value);
	}
}
