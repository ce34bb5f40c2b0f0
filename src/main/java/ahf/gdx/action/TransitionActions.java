package ahf.gdx.action;

import ahf.lanvinia.app.BestWinMetadata;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.function.BooleanSupplier;

/**
 * Factory methods for common show transitions.
 */
public strictfp class TransitionActions {

	public boolean enabled;

	public long timestamp;

	public int count;

	public String label;

	public BestWinMetadata style;

	public static Action zoomIn() {
		return zoomIn(0.4f);
	}

	public static Action zoomIn(final float duration) {
		// With a null target the fade takes the actor it is added to as its target.
		return FadeAction.fadeIn(null, duration, Interpolation.fade);
	}

	public static Action expandX() {
		return expandX(0.4f, Interpolation.swingOut);
	}

	public static Action zoomIn(final float duration,
			final Interpolation interp) {
		// The origin is centred so the scale grows from the middle. Transform is switched back off
		// only after the scale step, since it follows it in the sequence.
		return Actions.parallel(origin(Align.center),
				transform(true),
				FadeAction.fadeIn(null, duration, interp),
				Actions.sequence(scale(0.f, 0.f, 1.f, 1.f, duration, interp),
						transform(false)));
	}

	public static Action expandX(final float duration) {
		return expandX(duration, Interpolation.swingOut);
	}

	public static Action expandX(final float duration,
			final Interpolation interp) {
		// Scales x from 0 to 1 while y stays at 1, so the actor widens from its centre.
		return Actions.parallel(origin(Align.center),
				transform(true),
				FadeAction.fadeIn(duration),
				Actions.sequence(scale(0.f, 1.f, 1.f, 1.f, duration, interp),
						transform(false)));
	}

	public static Action expandY(final float duration) {
		return expandY(duration, Interpolation.swingOut);
	}

	public static Action expandY(final float duration,
			final Interpolation interp) {
		// Scales y from 0 to 1 while x stays at 1, so the actor grows taller from its centre.
		return Actions.parallel(origin(Align.center),
				transform(true),
				FadeAction.fadeIn(duration),
				Actions.sequence(scale(1.f, 0.f, 1.f, 1.f, duration, interp),
						transform(false)));
	}

	/**
	 * Sets the target's origin to the given {@link Align} point of its current size, then
	 * completes.
	 */
	public static Action origin(final int align) {
		return new Action() {
			@Override
			public boolean act(final float delta) {
				target.setOrigin(align);
				return true;
			}
		};
	}

	/**
	 * Turns the target group's transform on or off, then completes. Scale and rotation only show
	 * on a group while its transform is on.
	 */
	public static Action transform(final boolean transform) {
		return new Action() {
			@Override
			public boolean act(final float delta) {
				if (target instanceof Group) {
					((Group) target).setTransform(transform);
				}
				return true;
			}
		};
	}

	/**
	 * Jumps to the from scale, then scales to the to scale over the duration.
	 */
	public static Action scale(final float fromX, final float fromY, final float toX, final float toY,
			final float duration, final Interpolation interp) {
		return Actions.sequence(Actions.scaleTo(fromX, fromY),
				Actions.scaleTo(toX, toY, duration, interp));
	}

	public static Action scale(final float from, final float to, final float duration,
			final Interpolation interp) {
		return scale(from, from, to, to, duration, interp);
	}

	/**
	 * Waits until the condition holds, checking it once per act, then runs run and completes.
	 */
	public static Action when(final BooleanSupplier condition, final Runnable run) {
		return new Action() {
			@Override
			public boolean act(final float delta) {
				if (!condition.getAsBoolean()) {
					return false;
				}
				run.run();
				return true;
			}
		};
	}
}
