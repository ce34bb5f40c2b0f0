/*
 * Bold, left-aligned label for a percent value that only resets its text when the rounded value
 * changes.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.FormattedLabel;
import com.badlogic.gdx.utils.Align;

/**
 * Display a percent value.
 */
final strictfp class PercentLabel extends FormattedLabel {
    /**
     * Double.MIN_VALUE is the smallest positive double, so a first call with 0 still differs from
     * it and sets the text.
     */
    private double lastValue = Double.MIN_VALUE;

    public PercentLabel() {
        super(GameAssets.getSkin(), "bold", "##,#%");
        setAlignment(Align.left);
    }

    public final void setPercent(double percent) {
        double rounded = UiUtil.roundTo(percent, 1);

        if (lastValue != rounded) {
            lastValue = rounded;
            // The text is the double followed by %, so 12 shows as 12.0%.
            setText(rounded + "%");
        }
    }
}
