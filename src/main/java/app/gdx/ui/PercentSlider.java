/*
 * LabeledSlider whose label is rewritten on each change with NumericLabel.formatPercent, rather
 * than set through the label's setValue.
 */
package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public final strictfp class PercentSlider extends LabeledSlider {
  public PercentSlider(Skin skin, String style, String labelStyle, float min, float max, float step) {
    super(skin, style, min, max, new NumericLabel(skin, labelStyle, null, "##,##%"), step);
  }

  @Override protected final void onValueChanged(float value) {
    valueHolder.setText(NumericLabel.formatPercent(value));
  }
}
