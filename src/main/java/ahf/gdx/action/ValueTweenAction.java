package ahf.gdx.action;

import com.badlogic.gdx.math.Interpolation;

/**
 * An action that tweens a scalar value, passing each new
 * value to {@link #onUpdate(float)}.
 *
 */
public strictfp class ValueTweenAction extends FrameLimitedAction {

	private float start, current, delta;

	public ValueTweenAction() {
		super();
	}

	public ValueTweenAction(final float start,
			final Interpolation interpolation) {
		super(0f, interpolation);
		setCurrent(start);
	}

	public ValueTweenAction(final float start) {
		super(0f);
		setCurrent(start);
	}

	public ValueTweenAction(final float start,
			final float duration,
			final Interpolation interpolation) {
		super(duration, interpolation);
		setCurrent(start);
	}

	public ValueTweenAction(final float start,
			final float duration) {
		super(duration);
		setCurrent(start);
	}

	public final ValueTweenAction tweenTo(final float val, final float duration) {
		setTargetValue(val);
		setDuration(duration);
		return this;
	}

	/**
	 * Starts tweening from the current value to the given one.<br/>
	 * Does nothing if the target is the same.
	 *
	 * @param val the target value
	 * @return this
	 */
	public final ValueTweenAction setTargetValue(final float val) {
		// Compares against the end of the current tween, so repeated calls with the same target
		// don't restart it.
		if (val == (start + delta)) {
			return this;
		}
		restart();
		// The new tween starts from wherever the old one had reached. For example, current 3
		// retargeted to 10 gives start 3 and delta 7.
		start = current;
		delta = val - current;
		return this;
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.actions.TemporalAction#update(float)
	 */
	@Override
	protected void update(final float percent) {
		// percent runs from 0 to 1, so current moves from start to start+delta.
		current = start + delta * percent;
		onUpdate(current);
	}

	/**
	 * Subclasses can override to receive updates.
	 *
	 * @param val the new current value
	 */
	protected void onUpdate(final float val) {
		;
	}

	/**
	 * Sets the current value of the tween. This does not cause
	 * listeners to be fired.<br/>
	 * The target will become the current, and the tween will be
	 * effectively "snapped" to that value.
	 *
	 * @param val the new current value
	 * @return this
	 */
	public final ValueTweenAction setCurrent(final float val) {
		current = val;
		start = val;
		// With delta 0 the end equals start, so setTargetValue with this same value is ignored.
		delta = 0f;
		return this;
	}

	public final float getCurrent() {
		return current;
	}

	/**
	 * @return the elapsed fraction of the duration, 1 once the tween is done
	 */
	public final float getProgress() {
		return getTime() >= getDuration() ? 1f : getTime() / getDuration();
	}

	/**
	 * Jumps to the given fraction of the duration and applies the value there at once.
	 *
	 * @param progress a value between 0 and 1
	 * @return this
	 */
	public final ValueTweenAction setProgress(final float progress) {
		setTime(getDuration() * progress);
		update(getInterpolation() == null ? progress : getInterpolation().apply(progress));
		return this;
	}
}
