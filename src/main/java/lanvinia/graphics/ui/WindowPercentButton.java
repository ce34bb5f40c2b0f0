package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.FormattedLabel;
import ahf.gdx.core.UiUtil;

/**
 * Button which toggles the visibility of specific window when clicked, and displays window percent in text.
 */
public final strictfp class WindowPercentButton<T extends Window> extends WindowToggleButton<T> {
	final FormattedLabel percentLabel = new FormattedLabel(GameAssets.getSkin(), "(##,##%)");

	public WindowPercentButton(final ToolbarPanel toolbar, final Object title, final Window window) {
		super(toolbar, title, window);
	}

	/** Adds widgets to body of button. */
	public final WindowPercentButton<T> layoutWithPercent() {
		clearChildren();

		add(titleLabel).grow();
		titleLabel.setAlignment(Align.center);

		add(percentLabel).grow();
		percentLabel.setAlignment(Align.center);

		return this;
	}

	public final void setPercent(final float percent) {
		// The value is printed as given plus a percent sign. Pass 12.5 for 12.5%, not 0.125.
		percentLabel.setText("(" + UiUtil.roundTo(percent, 2) + "%)");
	}
}
