package ahf.gdx.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * Tweens a point from origin to target and passes the shared current vector to onChange on each
 * update.
 */
public strictfp class Vector2TweenAction extends FrameLimitedAction {

	private final Vector2 origin, target, current;

	/**
	 * Creates a tween action at 0,0 with the given interpolation
	 * and duration.
	 *
	 * @param interpolation the interpolation of the tween
	 * @param duration the time in seconds for the tween
	 */
	public Vector2TweenAction(final Interpolation interpolation,
			final float duration) {
		super(duration, interpolation);
		origin = new Vector2();
		target = new Vector2();
		// Origin, target and current all start at 0,0.
		current = new Vector2();
	}

	/**
	 * Creates a tween action holding the given value, with a
	 * duration of 0 and the specified interpolation.
	 *
	 * @param x the initial value's x coordinate
	 * @param y the initial value's y coordinate
	 * @param interpolation the interpolation of the tween
	 */
	public Vector2TweenAction(final float x, final float y,
			final Interpolation interpolation) {
		this(x, y, 0f, interpolation);
	}

	/**
	 * Creates a tween action holding the given value, with a
	 * duration of 0.
	 * @param x the initial value's x coordinate
	 * @param y the initial value's y coordinate
	 */
	public Vector2TweenAction(final float x, final float y) {
		this(x, y, 0f);
	}

	public Vector2TweenAction(final float x, final float y,
			final float duration) {
		// TemporalAction applies no easing when interpolation is null, so the motion is linear.
		this(x, y, duration, null);
	}

	public Vector2TweenAction(final float x, final float y,
			final float duration, final Interpolation interpolation) {
		super(duration, interpolation);
		origin = new Vector2();
		target = new Vector2();
		current = new Vector2();
		// Origin, target and current all start at x,y, so nothing moves until interpolateTo picks
		// a new target.
		setValue(x, y);
	}

	/**
	 * Creates a new tween action utilizing the values of the two given
	 * vectors.
	 * @param originX the first value's x coordinate
	 * @param originY the first value's y coordinate
	 * @param targetX the second value's x coordinate
	 * @param targetY the second value's y coordinate
	 * @param duration the duration of the animation, in seconds
	 */
	public Vector2TweenAction(final float originX, final float originY,
			final float targetX, final float targetY, final float duration) {
		this(originX, originY, targetX, targetY, duration, null);
	}

	/**
	 * Creates a new tween action utilizing the values of the two given
	 * vectors.
	 * @param originX the first value's x coordinate
	 * @param originY the first value's y coordinate
	 * @param targetX the second value's x coordinate
	 * @param targetY the second value's y coordinate
	 * @param duration the duration of the animation, in seconds
	 */
	public Vector2TweenAction(final float originX, final float originY,
			final float targetX, final float targetY, final float duration,
			final Interpolation interpolation) {
		super(duration, interpolation);
		origin = new Vector2();
		target = new Vector2();
		current = new Vector2();
		origin.set(originX, originY);
		current.set(originX, originY);
		// The tween from origin to target runs as soon as the action is acted on.
		target.set(targetX, targetY);
	}

	/**
	 * Given a target and a duration, performs this action from its
	 * current state to the specified one.
	 * @param deltaX the target x coordinate
	 * @param deltaY the target y coordinate
	 * @param duration time in seconds to move to the given point
	 * @return this
	 */
	public Vector2TweenAction interpolateTo(final float deltaX,
			final float deltaY, final float duration) {
		// The duration is set even when the target is unchanged. A running tween then keeps its
		// elapsed time but takes the new duration.
		interpolateTo(deltaX, deltaY);
		setDuration(duration);
		return this;
	}

	/**
	 * Performs this action from its current state to the given target.
	 * Does nothing if the target is unchanged.
	 * @param x the target x coordinate
	 * @param y the target y coordinate
	 * @return this
	 */
	public Vector2TweenAction interpolateTo(final float x, final float y) {
		// Compared with a small tolerance, so a retarget within it keeps the running tween.
		if (target.epsilonEquals(x, y)) {
			return this;
		}
		// The new leg starts from the current point, so retargeting mid-tween doesn't jump.
		// Halfway from 0,0 to 10,0, a retarget to 10,10 starts from 5,0.
		origin.set(current);
		target.set(x, y);
		// restart() zeroes the time and reattaches the action to its target when it is detached.
		restart();
		return this;
	}

	/**
	 * Performs this action from its current state to the given target.
	 * @param delta the target value
	 * @return this
	 */
	public Vector2TweenAction interpolateTo(final Vector2 delta) {
		interpolateTo(delta.x, delta.y);
		return this;
	}

	/**
	 * Performs this action from its current state to the given target.
	 * @param delta the target value
	 * @param duration the time in seconds to move to the target
	 * @return this
	 */
	public Vector2TweenAction interpolateTo(final Vector2 delta,
			final float duration) {
		interpolateTo(delta.x, delta.y, duration);
		return this;
	}

	/**
	 * @see com.badlogic.gdx.scenes.scene2d.actions.TemporalAction#update(float)
	 */
	@Override
	protected void update(final float percent) {
		// Linear here only blends, since TemporalAction has already eased percent. For example,
		// origin 0,0, target 10,20 and percent 0.25 give 2.5,5.
		current.set(origin).interpolate(target, percent, Interpolation.linear);
		onChange(current);
	}

	/**
	 * Called when the tween's value changes. This object is modified each frame, but
	 * will always be the same reference.
	 * @param value the vector's new value
	 */
	protected void onChange(final Vector2 value) {
		;
	}

	/**
	 * Sets the current state of the vector. The origin and
	 * target values will be set to this as well (see {@link #setValue(float, float)}).
	 * @param value a new state for the vector
	 * @return this
	 */
	public Vector2TweenAction setValue(final Vector2 value) {
		setValue(value.x, value.y);
		return this;
	}

	/**
	 * Sets the current state of the vector. The origin and
	 * target values will be set to this as well.
	 * @param x a new state for the vector
	 * @param y a new state for the vector
	 * @return this
	 */
	public Vector2TweenAction setValue(final float x, final float y) {
		current.set(x, y);
		origin.set(x, y);
		target.set(x, y);
		return this;
	}

	/**
	 * @return the current state of the vector
	 */
	public Vector2 getValue() {
		// Returns the internal instance. Writing to it changes where the next retarget starts.
		return current;
	}

	/**
	 * Returns the starting value of the vector.
	 * @return the origin of the current tween operation
	 */
	public Vector2 getOriginValue() {
		// Returns the internal instance. Writing to it alters the running tween.
		return origin;
	}

	/**
	 * Returns the end value of the vector.
	 * @return the target of the current tween operation
	 */
	public Vector2 getTargetValue() {
		// Returns the internal instance. Writing to it alters the running tween without the
		// unchanged-target check.
		return target;
	}
}
