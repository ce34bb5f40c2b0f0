/*
 * Drives a value from startValue up to startValue plus range over the first half of the duration
 * and back down over the second half, shaping each half with the interpolation, and by default
 * also writes it into the actor's alpha. State flags pick the mode: finished makes act report
 * done, reverse ends the run after one full cycle, and oneWay pins the value at the top.
 */
package ahf.gdx.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Cycles a value, and optionally the target actor's alpha, up and
 * back down within a range over the duration.
 */
public strictfp class CyclicAlphaAction extends Action {

	private final Interpolation interpolation;

	private float value;

	private final float duration, halfDuration;

	private float elapsed;

	private float startValue, range;

	private boolean oneWay, reverse, finished, updateActor;

	public CyclicAlphaAction() {
		this(1f);
	}

	public CyclicAlphaAction(final float duration) {
		this(duration, Interpolation.fade);
	}

	public CyclicAlphaAction(final float duration,
			final Interpolation interpolation) {
		this(duration, interpolation, false);
	}

	public CyclicAlphaAction(final float duration,
			final Interpolation interpolation, final boolean started) {
		this.interpolation = interpolation;
		this.duration = duration;
		this.halfDuration = duration / 2f;
		this.updateActor = true;
		this.range = 1f;
		// Unless started, the action begins finished, and act reports done until loop or playOnce
		// clears that flag.
		this.finished = !started;
		this.reverse = this.finished;
	}

	public CyclicAlphaAction(final CyclicAlphaAction other) {
		// The finished and reverse values set by this call are overwritten by the fields copied
		// below.
		this(other.duration, other.interpolation);
		this.value = other.value;
		this.elapsed = other.elapsed;
		this.startValue = other.startValue;
		this.range = other.range;
		this.oneWay = other.oneWay;
		this.reverse = other.reverse;
		this.finished = other.finished;
		this.updateActor = other.updateActor;
	}

	public final CyclicAlphaAction setRange(final float start, final float end) {
		startValue = start;
		range = end - start;
		return this;
	}

	public final float getValue() {
		return value;
	}

	public final CyclicAlphaAction setProgress(final float progress) {
		elapsed = duration * progress;
		return this;
	}

	public final CyclicAlphaAction loop() {
		finished = false;
		reverse = false;
		return this;
	}

	public final CyclicAlphaAction playOnce() {
		finished = false;
		reverse = true;
		return this;
	}

	/**
	 * Loops, but holds at the top of the range once the first half-cycle
	 * has passed.
	 *
	 * @return this
	 */
	public final CyclicAlphaAction holdAtEnd() {
		oneWay = true;
		return loop();
	}

	/**
	 * Stops holding at the top and finishes at the end of the cycle.
	 *
	 * @return this
	 */
	public final CyclicAlphaAction playForward() {
		oneWay = false;
		reverse = true;
		return this;
	}

	public final CyclicAlphaAction restartOnEnd() {
		reverse = true;
		return this;
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.Action#act(float)
	 */
	@Override
	public boolean act(final float delta) {
		if (finished) {
			return true;
		}
		this.elapsed += delta;
		// Pinning elapsed at the half keeps the value at the top, and the full duration is never
		// reached, so onCycle does not run until playForward clears oneWay.
		if (oneWay && elapsed >= halfDuration) {
			applyAlpha(1f);
			this.elapsed = halfDuration;
			return false;
		}
		if (elapsed >= duration) {
			onCycle();
			if (reverse) {
				finished = true;
				// Resetting elapsed lets a later loop or playOnce start from the bottom of the
				// cycle.
				elapsed = 0f;
				applyAlpha(0f);
				return true;
			}
		}
		// Without reverse the time wraps: with duration 1, elapsed 1.2 continues at 0.2, and at
		// 0.75 the falling half gives interpolation.apply(0.5).
		elapsed %= duration;
		if (elapsed > halfDuration) {
			applyAlpha(interpolation.apply(1f - (elapsed - halfDuration) / halfDuration));
		} else {
			applyAlpha(interpolation.apply(elapsed / halfDuration));
		}
		return false;
	}

	private void applyAlpha(final float alpha) {
		final float alphaValue = alpha * range + startValue;
		value = MathUtils.clamp(alphaValue, startValue, startValue + range);
		if (updateActor) {
			final Actor actor = target != null ? target : getActor();
			if (actor != null) {
				// The actor gets the unclamped value, while value itself is clamped to the range.
				actor.getColor().a = (alphaValue);
			}
		}
	}

	/**
	 * Called each time the elapsed time reaches the full duration.
	 */
	protected void onCycle() {
		// empty
	}
}
