/*
 * Horizontal slider for game speed whose position runs opposite to the speed value, with a marker
 * that sweeps across the free track to the right of the knob. Speed signals and shortcuts move the
 * knob through setSpeed. User drags are converted back and sent as a speed request while the
 * engine runs. Each tick signal reverses the marker's fade, timed to the engine's progress, and
 * act advances the fade every frame.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.engine.Engine;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.gdx.action.FadeAction;

public final class SpeedSlider extends Slider {

	private boolean flipped;
	private final FadeAction pulse = new FadeAction(1, Interpolation.sine);
	private final Drawable knob;

	public SpeedSlider() {
		super(Engine.minSpeed(), 1, 0.01f, false, GameAssets.getSkin(), "glow-horizontal");

		knob = GameAssets.getSkin().newDrawable("scrollbar-knob-base", new Color(-672429995));

		setSpeed(1);

		Channels.tickSignal.subscribeDirect(this::toggleAnimation, GameStage.getInstance());
		Channels.speedSignal.subscribeDirect(this::setSpeed, GameStage.getInstance());

		UiUtil.onChange(this, () -> {
			if (GameApp.isLoaded() && GameApp.engine.isRunning()) {
				// Inverse of the mapping in setSpeed: a knob at the slider's minimum requests
				// speed 1, and a knob at 1 requests the minimum speed.
				Dispatcher.speedRequest.applyZoom(MathUtils.map(Engine.minSpeed(), 1, 1, Engine.minSpeed(), super.getValue()));

			}
		});
		OtherShortcut.KEY_MAX_SPEED.bindTo(() -> {
			if (GameApp.engine.isRunning()) {
				setSpeed(Engine.minSpeed());
			}
		});
		OtherShortcut.KEY_MIN_SPEED.bindTo(() -> {
			if (GameApp.engine.isRunning()) {
				setSpeed(1);
			}
		});
	}

	/**
	 * Refused, returning false, while the engine is saving without hosting. With a minimum of 0.2,
	 * speed 1 puts the knob at 0.2, speed 0.2 puts it at 1, and 0.6 stays at 0.6.
	 */
	public boolean setSpeed(float value) {
		if (GameApp.engine.isSaving() && !GameApp.engine.isHosting()) {
			return false;
		}

		// the slider runs in the opposite direction of the speed value
		return super.setValue(MathUtils.map(1, Engine.minSpeed(), Engine.minSpeed(), 1, value));
	}

	/**
	 * Each tick flips the direction, so the marker crosses the track once per tick.
	 */
	private void toggleAnimation() {
		pulse.setDuration(GameApp.engine.getProgress());
		flipped = !flipped;
		if (flipped) {
			pulse.forward();
		} else {
			pulse.backward();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		pulse.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		Drawable bg = getStyle().background;

		float x = getX();
		float y = getY();
		float width = getWidth();
		float height = getHeight();

		float barWidth = knob.getMinWidth();

		// knobWidth is the track width inside the background's padding, and knobSize becomes the
		// knob's left offset, clamped at the track end. Example: width 200, padding 10 on each
		// side, bar 8, slider halfway gives inner 180, offset 172 × 0.5 + 10 = 96 and free length
		// 180 − 96 − 14 = 70, so the marker moves from x + 102 to x + 172.
		float knobWidth = width - (bg.getLeftWidth() + bg.getRightWidth());

		float progress = getVisualPercent();
		float knobSize = (knobWidth - barWidth) * progress;
		knobSize = Math.min(knobWidth - barWidth, knobSize) + bg.getLeftWidth();
		knobSize = Math.max(Math.min(0, bg.getLeftWidth()), knobSize);

		// free space to the right of the knob in which the animated marker moves
		float knobLength = knobWidth - knobSize - barWidth * 1.75f;
		// With no free space right of the knob, e.g. with the knob at the far right, no marker is
		// drawn.
		if (knobLength <= 0) {
			return;
		} else {
			knob.draw(batch, x + knobSize + barWidth * 0.75f + knobLength * pulse.getCurrentValue(), y + bg.getBottomHeight(), barWidth, height);
		}
	}
}
