package ahf.gdx.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Writes its progress straight to the target's alpha and hides the target at zero. Plays forward
 * to show and in reverse to hide.
 */
public strictfp class FadeAction extends FrameLimitedAction {

	private float currentValue;

	public FadeAction() {
		this(0.4f);
	}

	public FadeAction(final float duration) {
		this(duration, Interpolation.fade);
	}

	/**
	 * @param actor the target
	 */
	public FadeAction(final Actor actor) {
		this();
		setTarget(actor);
	}

	public FadeAction(final float duration, final Interpolation interpolation) {
		super(duration, interpolation);
		stop();
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.Action#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		stop();
	}

	/**
	 * Sets this fade to play forward, moving its
	 * target color toward full alpha.
	 * @return this
	 */
	public synchronized final FadeAction forward() {
		float currentTime = super.getTime();
		// restart() zeroes the time, so the time is read first and set back afterwards. It also
		// reattaches the action to its target when it is detached.
		restart();
		// Mirrors the time so the shown alpha doesn't jump. With duration 0.4, reverse time 0.1
		// becomes forward time 0.3, both at 75% before easing.
		if (isReverse()) {
			currentTime = getDuration() - currentTime;
			setReverse(false);
		}
		setTime(MathUtils.clamp(currentTime, 0f, getDuration()));
		return this;
	}

	/**
	 * Sets this fade to play backward, moving its
	 * target color toward 0.
	 * @return this
	 */
	public synchronized final FadeAction backward() {
		float currentTime = super.getTime();
		restart();
		// Mirrors the time into reverse terms, as forward() does in the other direction.
		if (!isReverse()) {
			currentTime = getDuration() - currentTime;
			setReverse(true);
		}
		setTime(MathUtils.clamp(currentTime, 0f, getDuration()));
		return this;
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.actions.TemporalAction#update(float)
	 */
	@Override
	protected void update(final float percent) {
		currentValue = percent;
		if (target != null) {
			target.getColor().a = currentValue;
			// A fully faded target is hidden, so scene2d neither draws it nor hits it for input.
			if (currentValue <= 0f) {
				target.setVisible(false);
			} else {
				target.setVisible(true);
			}
		}
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.Action#setTarget(com.badlogic.gdx.scenes.scene2d.Actor)
	 */
	@Override
	public void setTarget(final Actor actor) {
		super.setTarget(actor);
		// apply the current alpha to the new target
		update(currentValue);
	}

	/**
	 * Sets the current progress of the fade.
	 * @param progress a value between 0 and 1
	 * @return this
	 */
	public synchronized final FadeAction seekProgress(final float progress) {
		// progress is given in forward terms and is mirrored when playing in reverse. For example,
		// progress 1 in reverse sets time 0.
		float currentTime = getDuration() * progress;
		if (isReverse()) {
			currentTime = getDuration() - currentTime;
		}
		setTime(MathUtils.clamp(currentTime, 0f, getDuration()));
		// Applies the alpha at once, without interpolation.
		update(MathUtils.clamp(progress, 0f, 1f));
		return this;
	}

	public final float getCurrentValue() {
		return currentValue;
	}

	public final boolean isShown() {
		return currentValue > 0f;
	}

	/**
	 * Creates a fade-in without a target using default parameters.
	 *
	 * @see #fadeIn(Actor, float)
	 */
	public static FadeAction fadeIn() {
		return fadeIn(null, 0.4f);
	}

	/**
	 * Creates a fade-out without a target using default parameters.
	 *
	 * @see #fadeOut(Actor, float)
	 */
	public static FadeAction fadeOut() {
		return fadeOut(null, 0.4f);
	}

	/**
	 * Creates a fade-in without a target for the given duration.
	 *
	 * @see #fadeIn(Actor, float)
	 */
	public static FadeAction fadeIn(final float duration) {
		return fadeIn(null, duration);
	}

	/**
	 * Creates a fade-in for the given actor. The returned action
	 * starts at progress = 0 and plays forward.
	 */
	public static FadeAction fadeIn(final Actor actor, final float duration) {
		return fadeIn(actor, duration, Interpolation.fade);
	}

	public static FadeAction fadeIn(final Actor actor, final float duration, final Interpolation interp) {
		// The default 0.4 second duration is replaced by setDuration below.
		final FadeAction fade = new FadeAction();
		fade.setTarget(actor);
		fade.setDuration(duration);
		fade.setInterpolation(interp);
		// seekProgress(0) sets alpha 0 and hides the target before forward play starts.
		return fade.seekProgress(0f).forward();
	}

	public static FadeAction fadeIn(final Actor actor) {
		return fadeIn(actor, 0.4f);
	}

	/**
	 * Creates a fade-out without a target for the given duration.
	 * 
	 * @see #fadeOut(Actor, float)
	 */
	public static FadeAction fadeOut(final float duration) {
		return fadeOut(null, duration);
	}

	/**
	 * Creates a fade-out for the given actor, hiding it once its alpha
	 * reaches 0. The returned action starts at progress = 1 and plays
	 * backward.
	 */
	public static FadeAction fadeOut(final Actor actor, final float duration) {
		return fadeOut(actor, duration, Interpolation.fade);
	}

	public static FadeAction fadeOut(final Actor actor, final float duration, final Interpolation interp) {
		final FadeAction fade = new FadeAction();
		fade.setTarget(actor);
		fade.setDuration(duration);
		fade.setInterpolation(interp);
		// Starts fully shown and runs backward, so playback ends at alpha 0 with the target
		// hidden.
		return fade.seekProgress(1f).backward();
	}
}
