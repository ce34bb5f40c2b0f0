/*
 * Label that shows a growth percentage with an icon chosen from its size. setGrowth, also reached
 * through setValue, rounds the value, stores it and rewrites the text only when it changed. act
 * then swaps the icon each frame from the stored value.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.StatType;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.NumericLabel;

public final class GrowthLabel extends NumericLabel {

    /**
     * Starts at Double.MIN_VALUE, so the first setGrowth call, even with 0.0, differs from it and
     * writes the text.
     */
    private double percent = Double.MIN_VALUE;

    public GrowthLabel() {
        super(GameAssets.getSkin(), StatType.GROWTH_ZERO.getDrawable(), "+##,##%");
    }

    public GrowthLabel(Drawable icon) {
        this();
        this.setIcon(icon);
    }
    
    public GrowthLabel(String icon) {
        super(GameAssets.getSkin(), icon, StatType.GROWTH_ZERO.getDrawable(), "+##,##%");
    }

    public final GrowthLabel setGrowth(final double percent) {
        final double rounded = UiUtil.roundTo(percent, 2);
        // Comparing the rounded value skips rebuilding the text when the displayed number would
        // not change.
        if (this.percent == rounded) {
            return this;
        }
        this.percent = rounded;
        // Only positive values get an explicit plus sign; negative ones keep the minus from the
        // number itself, so 1.5 shows "+1.5%" and -0.8 shows "-0.8%".
        if (rounded > 0.0) {
            valueLabel.setText(new StringBuilder().append("+").append(rounded).append("%").toString());
        } else {
            valueLabel.setText(new StringBuilder().append(rounded).append("%").toString());
        }
        
        return this;
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        // Bands: above 2 is positive, above 0.25 up to 2 is slightly positive, the mirror image
        // for negatives, and -0.25 to 0.25 inclusive is zero; for example 1.5 picks the slightly
        // positive icon.
        if (percent > 0.25) {
            if (percent > 2.0) {
                replaceIcon(StatType.GROWTH_POSITIVE.getDrawable());
            } else {
                replaceIcon(StatType.GROWTH_SLIGHTLY_POSITIVE.getDrawable());
            }
        } else if (percent < -0.25) {
            if (percent < -2.0) {
                replaceIcon(StatType.GROWTH_NEGATIVE.getDrawable());
            } else {
                replaceIcon(StatType.GROWTH_SLIGHTLY_NEGATIVE.getDrawable());
            }
        } else {
            replaceIcon( StatType.GROWTH_ZERO.getDrawable());
        }
    }
    @Override
    public final NumericLabel setValue(double percent) {
        return setGrowth(percent);
    }
}
