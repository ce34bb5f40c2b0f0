package ahf.lanvinia.graphics.weapon;

import app.lanvinia.GameApp;
import ahf.gdx.action.FadeAction;
import ahf.lanvinia.ai.task.UnitTask;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;

/**
 * A unit task that also draws on the map. onUpdate fades the drawing in and hands it to the
 * EffectManager; onStop and onStart (the task being left) fade it out, and the manager drops and
 * disposes it once it is fully faded.
 */
public abstract strictfp class FadeOverlay extends UnitTask {

	/** Seconds the overlay has been shown, counted while the manager holds it. */
	public final FloatAction duration = new FloatAction(0f, 3600f, 3600f);

	private final FadeAction fade = new FadeAction(0.5f, Interpolation.fade);

	private final Color tint = new Color(Color.WHITE);

	private final Color color = new Color();

	/** True from the registration in onUpdate until the manager drops the faded overlay. */
	protected volatile boolean active;

	protected FadeOverlay(final UnitTask parent) {
		super(parent);
	}

	public final void setTint(final Color tint) {
		this.tint.set(tint);
	}

	/**
	 * The tint, its alpha scaled by the current fade.
	 */
	public final Color getColor() {
		return this.color.set(this.tint).mul(1f, 1f, 1f, this.fade.getCurrentValue());
	}

	@Override
	public void onUpdate() {
		this.fade.forward();
		if (!this.active) {
			this.active = true;
			this.duration.restart();
			GameApp.mapView.getEffectManager().addOverlay(this);
		}
	}

	@Override
	public void onStop() {
		this.fade.backward();
	}

	@Override
	public void onStart() {
		this.fade.backward();
	}

	/**
	 * Steps the fade on the render thread.
	 *
	 * @return true once the overlay has faded out, when the manager removes and disposes it
	 */
	public final boolean updateFade(final float delta) {
		this.fade.act(delta);
		this.duration.act(delta);
		if (this.fade.isReverse() && !this.fade.isShown()) {
			this.active = false;
			return true;
		}
		return false;
	}

	public abstract void drawFade(Batch batch, float alpha);

	/** Releases what the overlay registered besides itself. */
	public void dispose() {}
}
