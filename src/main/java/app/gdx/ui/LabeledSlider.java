/*
 * Pairs a NumericLabel, right-aligned on the left, with a Slider that grows to fill the rest. Each
 * slider change goes through onValueChanged, which subclasses override to format the label.
 * Listeners, value access and visual interpolation calls all go to the inner slider, whose knob
 * moves with pow3Out easing and its inverse.
 */
package app.gdx.ui;

import ahf.gdx.core.UiUtil;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public strictfp class LabeledSlider extends Table {
  private Slider slider;
  NumericLabel valueHolder;

  public LabeledSlider(Skin skin, float min, float max, NumericLabel valueHolder, float value) {
    this(skin, "default-horizontal", min, max, valueHolder);
    setValue(value);
  }

  public LabeledSlider(Skin skin, String sliderStyle, float min, float max, NumericLabel valueHolder, float value) {
    this(skin, sliderStyle, min, max, valueHolder);
    setValue(value);
  }

  private LabeledSlider(Skin skin, String sliderStyle, float min, float max, NumericLabel valueHolder) {
    this.valueHolder = valueHolder;

    // Stock sliders need a step: a millionth of the range is as good as none, and keeps
    // value / step within the int that ProgressBar rounds to (populations reach 5e9).
    slider = new Slider(min, max, (max - min) / 1e6f, /* vertical */false, skin, sliderStyle);
    UiUtil.onChange(slider, this::onValueChanged);

    add(valueHolder).growY().right().padRight(UiUtil.dp(4));
    add(slider).grow();

    slider.setVisualInterpolation(
      new Interpolation() {
        @Override public float apply(float a) {
          // Clamping stops inputs outside 0..1 from extrapolating past the ends of the track.
          return Interpolation.pow3Out.apply(MathUtils.clamp(a, 0, 1));
        }
      });

    slider.setVisualInterpolationInverse(
      new Interpolation() {
        @Override public float apply(float a) {
          return Interpolation.pow3OutInverse.apply(MathUtils.clamp(a, 0, 1));
        }
      });

    // init with default value
    valueHolder.setValue(slider.getValue());
  }

  protected void onValueChanged(float val) {
    valueHolder.setValue(val);
  }

  public final Slider getSlider() {
    return slider;
  }

  /**
   * Listeners attached to this panel land on the slider, so they hear its change and input events.
   */
  @Override public boolean addListener(EventListener l) {
    return slider.addListener(l);
  }

  public final float getValue() {
    return slider.getValue();
  }

  /**
   * Returns false when the slider keeps its old value, e.g. when the same value is set again.
   */
  public final boolean setValue(float value) {
    return slider.setValue(value);
  }

  public final void setVisualInterpolation(Interpolation interpolation) {
    slider.setVisualInterpolation(interpolation);
  }

  public final void setVisualInterpolationInverse(Interpolation interpolation) {
    slider.setVisualInterpolationInverse(interpolation);
  }
}
