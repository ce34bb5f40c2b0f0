package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import lanvinia.dispatch.Channels;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.ActorHolder;

import com.badlogic.gdx.math.Interpolation;

/**
 * UI for panning and zooming the map camera. It consists of
 * a {@link #pad} joystick and a {@link #zoomSlider}.
 **/
public final strictfp class CompassPanel extends com.badlogic.gdx.scenes.scene2d.ui.Table
		implements com.badlogic.gdx.utils.Disposable {

	private static ActorHolder<CompassPanel> instance;

	private static final Interpolation easing = Interpolation.slowFast;
	public final CompassPad pad = new CompassPad();
	public final com.badlogic.gdx.scenes.scene2d.ui.Slider zoomSlider;
	/** Suppresses the slider listener while the slider follows the camera. */
	private boolean syncing;

	private CompassPanel() {
		add(pad).expandX().minSize(UiUtil.dp(120));

		row();
		zoomSlider =
				new com.badlogic.gdx.scenes.scene2d.ui.Slider(0f, 1f, 0.01f,
						true,
						GameAssets.getSkin(), "compass");

		// The flag stops the camera-driven update in act from feeding back into a zoom change.
		// Zoom is the slider value squared, so 0.5 gives 0.25.
		UiUtil.onChange(zoomSlider, proportion -> {
			if (syncing) return;
			syncing = true;
			final float newZoom = Interpolation.pow2In.apply(proportion);
			GameApp.mapView.getCamera().setZoom(newZoom);
			syncing = false;
		});
		add(zoomSlider).growY().expand();
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		if (GameApp.mapView == null) return;
		syncing = true;
		// This is the square root of the zoom, the inverse of the listener's mapping. A zoom of
		// 0.25 puts the slider at 0.5.
		zoomSlider.setValue(Interpolation.pow2InInverse
				.apply(GameApp.mapView.getCamera().getZoom()));

		syncing = false;

		float kx = pad.getKnobPercentX();
		float ky = pad.getKnobPercentY();
		if (kx == 0f && ky == 0f) return;
		// Easing applies to the magnitude and keeps the sign, so small knob offsets pan slowly in
		// both directions.
		kx = easing.apply(Math.abs(kx)) * Math.signum(kx);
		ky = easing.apply(Math.abs(ky)) * Math.signum(ky);

		GameApp.mapView.getCamera().translate(0.25f * kx, 0.25f * ky);
	}

	/** Returns a singleton instance. */
	public static ActorHolder<CompassPanel> getInstance() {
		// Created lazily and disposed on the clear signal. dispose clears the field, so the next
		// call builds a new panel.
		if (instance == null) {
			instance = new ActorHolder<>(new CompassPanel());
			Channels.clearSignal.subscribe(instance.getActor()::dispose);
		}
		return instance;
	}

	@Override
	public final void dispose() {
		pad.dispose();
		instance = null;
	}
}
