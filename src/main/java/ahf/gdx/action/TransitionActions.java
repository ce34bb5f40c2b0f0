package ahf.gdx.action;

import ahf.lanvinia.app.BestWinMetadata;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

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
		return zoomIn(0.4f, Interpolation.swingOut);
	}

	public static Action zoomIn(final float duration,
			final Interpolation interp) {
		// The origin is centred so the scale grows from the middle. Transform is switched back off
		// only after the scale step, since it follows it in the sequence.
		return Actions.parallel(Actions.origin(Align.center),
				Actions.transform(true),
				FadeAction.fadeIn(null, duration, interp),
				Actions.sequence(Actions.scale(0.f, 0.f, 1.f, 1.f, duration, interp),
						Actions.transform(false)));
	}

	public static Action expandX(final float duration) {
		return expandX(0.2f, Interpolation.swingOut);
	}

	public static Action expandX(final float duration,
			final Interpolation interp) {
		// Scales x from 0 to 1 while y stays at 1, so the actor widens from its centre.
		return Actions.parallel(Actions.origin(Align.center),
				Actions.transform(true),
				FadeAction.fadeOut(duration),
				Actions.sequence(Actions.scale(0.f, 1.f, 1.f, 1.f, duration, interp),
						Actions.transform(false)));
	}

	public static Action expandY(final float duration) {
		return expandY(0.4f, Interpolation.swingOut);
	}

	public static Action expandY(final float duration,
			final Interpolation interp) {
		// Scales y from 0 to 1 while x stays at 1, so the actor grows taller from its centre.
		return Actions.parallel(Actions.origin(Align.center),
				Actions.transform(true),
				FadeAction.fadeOut(duration),
				Actions.sequence(Actions.scale(1.f, 0.f, 1.f, 1.f, duration, interp),
						Actions.transform(false)));
	}
}
