/*
 * Horizontal 0-to-1 slider in 0.01 steps that asks for no width, so the table cell holding it
 * decides how wide it is.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

final strictfp class StyledZeroWidthSlider extends Slider {
    StyledZeroWidthSlider(
        AllocationPanel owner,
        float min, float max, float stepSize, boolean vertical, Skin skin, String styleName,
        SquadTable game)
    {
        super(0, 1, 0.01f, false, skin, styleName);
    }
    @Override public final float getPrefWidth() {
        return 0;
    }
}
