/*
 * Tweens a ViewportManager's zoom. Each request is clamped to the limits, the tween restarts from
 * the viewport's live zoom, and each update writes the interpolated value back through setZoom.
 */
package ahf.gdx.action;

import ahf.gdx.render.ViewportManager;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

/**
 * A tween that uses a fixed interpolation and the given duration
 * to drive a viewport's zoom, clamped to set limits.
 *
 */
public strictfp class ClampedTweenAction extends ValueTweenAction {

	private final ViewportManager source;

	private float minValue, maxValue;

	private ClampedTweenAction(final ViewportManager s, final float duration, final Interpolation interp) {
		super(0f, duration, interp);
		source = s;
		minValue = 0f;
		// Until setLimits is called, only targets below 0 are clamped.
		maxValue = Float.MAX_VALUE;
	}

	public ClampedTweenAction(final ViewportManager s, final float duration) {
		this(s, duration, Interpolation.sineOut);
	}

	public final void setLimits(final float min, final float max) {
		this.minValue = min;
		this.maxValue = max;
	}

	public final float getSourceValue() {
		return source.getZoom();
	}

	public final float getMinValue() {
		return minValue;
	}

	public final float getMaxValue() {
		return maxValue;
	}

	public void moveTo(final float val) {
		final float newVal = MathUtils.clamp(val, minValue, maxValue);
		// start from the source's current value
		setCurrent(source.getZoom());
		// Because setCurrent zeroed delta, a target equal to the current zoom is ignored and the
		// tween does not restart.
		setTargetValue(newVal);
	}

	public final void scaleBy(final float scalar) {
		moveTo(source.getZoom() * scalar);
	}

	public final void setRatio(final float ratio) {
		// With limits 1 to 3, ratio 0.25 moves to 1.5.
		moveTo((maxValue - minValue) * ratio + minValue);
	}

	@Override
	protected final void onUpdate(final float val) {
		source.setZoom(val);
	}
}
