/*
 * A slider with a label beside it showing the current value; each slider change updates the label,
 * and the value, listener and setter calls all go to the slider.
 */
package app.gdx.ui;

import ahf.gdx.core.UiUtil;
import ahf.gdx.math.FastMath;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import it.unimi.dsi.fastutil.floats.FloatConsumer;

public final strictfp class DecimalLabeledSlider extends Table {

	private Slider slider;
	private NumericLabel valueLabel;

	public DecimalLabeledSlider(Skin skin, float min, float max, int decimals, float defaultValue) {
		this(skin, "default-horizontal", "default", min, max, decimals);
		setValue(defaultValue);
	}

	public DecimalLabeledSlider(Skin skin,
			String sliderStyle, String labelStyle,
			float min, float max, int decimals, float defaultValue) {
		this(skin, sliderStyle, labelStyle, min, max, decimals);
		setValue(defaultValue);
	}

	private DecimalLabeledSlider(Skin skin, String sliderStyle, String labelStyle, float min, float max, int decimals) {
		this.valueLabel = new NumericLabel(skin, labelStyle, null, "###,##@");
		// Step size is 1/10^decimals, so decimals 2 gives a step of 0.01.
		this.slider = new Slider(min, max, (float) (1.0 / FastMath.pow(10.0, decimals)), false, skin, sliderStyle);
		// The label is created first because this callback writes to it.
		UiUtil.onChange(this.slider, (FloatConsumer) this::updateValueLabel);
		add(slider).grow();
		add(valueLabel).left().padLeft(UiUtil.dp(4f));
		// Shows the initial value, since no change event has fired yet.
		valueLabel.setValue(slider.getValue());
	}

	protected final void updateValueLabel(float value) {
		valueLabel.setValue(value);
	}

	public final Slider getSlider() {
		return slider;
	}

	@Override
	public final boolean addListener(EventListener listener) {
		return slider.addListener(listener);
	}

	public final float getValue() {
		return slider.getValue();
	}

	/**
	 * Returns the slider's result, false when the value did not change or the change event was
	 * cancelled.
	 */
	public final boolean setValue(float value) {
		return slider.setValue(value);
	}

}
