/*
 * Slider that reports a preferred width of 0, so its width is set by the cell it sits in rather
 * than by the skin.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

final strictfp class ZeroWidthSlider extends Slider {

	ZeroWidthSlider(SliderUnitCell cell, float min, float max, float stepSize, boolean vertical,
			Skin skin, SquadTable parent) {
		super(0.0f, 1.0f, .01f, false, skin);
	}

	@Override
	public final float getPrefWidth() {
		return 0f;
	}
}
