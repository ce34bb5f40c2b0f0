/*
 * Adds a 0-to-1 slider under a unit cell so only part of the cell's points is allocated:
 * getFraction is the slider value and getPoints the rounded share of the count. Moving the slider
 * refreshes the label and, unless the squad table is paused, runs the given updater and refreshes
 * the action bar.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.Scaling;

import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.app.GameAssets;
import ahf.gdx.action.FadeAction;
import app.gdx.ui.FadingImage;
import app.gdx.ui.NumericLabel;

/**
 * Represents a unit allocation definition with a numeric value display and a slider choosing the
 * allocated fraction.
 */

final class SliderUnitCell extends UnitCell {

	Slider slider;
	private FadingImage sliderImage;
	private FadeAction sliderScale;
	private SquadTable squadPanel;

	public SliderUnitCell(SquadTable parent, UnitType unit, Runnable updater) {
		super(parent, unit);
		this.squadPanel = parent;
		this.slider = new ZeroWidthSlider(this, 0.0f, 1.0f, .01f, false, GameAssets.getSkin(), parent);

		this.row();
		this.add(slider).growX();
		UiUtil.onChange(slider, () -> {

			// refresh the label for the new slider value
			setPoints(this.count);

			if (!this.squadPanel.paused) {
				updater.run();
				squadPanel.actionBar.update();
			}
		});

		sliderScale = new FadeAction(slider);
		// The scale action starts at its end; setPoints then runs it backward when there are no
		// points and forward otherwise.
		sliderScale.seekProgress(1.0f);
	}

	@Override
	final strictfp Image createImage(UnitType unit) {
		this.sliderImage = new FadingImage(unit.getIcon(), Scaling.fit);
		sliderImage.setFillParent(true);
		return sliderImage;
	}

	@Override
	public final strictfp void setPoints(int points) {
		this.count = points;
		// The label shows allocated over total on three lines only when part of a nonzero total is
		// allocated, otherwise just the total.
		if (getPoints() != points && points != 0) {
			countLabel.setText(NumericLabel.formatNumber(getPoints()) + "\n/\n"
					+ NumericLabel.formatNumber(points));
		} else {
			countLabel.setText(NumericLabel.formatNumber(points));
		}
		final float value = slider.getValue();

		if (!squadPanel.paused && value < 1 && value > 0) {
			// Re-setting the old value snaps it to the new step: if toUnits gives 4, the step is
			// 0.25 and 0.37 becomes 0.25.
			slider.setStepSize(1f / Math.max(1, this.unit.toUnits(points)));
			slider.setValue(value);
		}
		if (points <= 0) {
			sliderImage.setFade(0);
			slider.setDisabled(true);
			sliderScale.backward();

		} else {
			this.slider.setDisabled(false);
			this.sliderImage.setFade(this.slider.getValue());
			sliderScale.forward();
		}
	}

	@Override
	public final strictfp void applyStyle(Country c) {
		super.applyStyle(c);
		slider.setValue(1);
	}

	@Override
	public final strictfp int getPoints() {
		// For example, 10 points at a slider value of 0.37 give round(3.7) = 4.
		return MathUtils.round(count * slider.getValue());
	}

	@Override
	public final strictfp float getFraction() {
		return slider.getValue();
	}

	@Override
	public final strictfp void setFraction(float fraction) {
		slider.setValue(fraction);
	}
}
