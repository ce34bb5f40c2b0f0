package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

import ahf.lanvinia.country.StatType;
import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.NumericLabel;

/**
 * Button which toggles the visibility of specific window when clicked, and displays amount in text.
 */
public strictfp class WindowAmountButton<T extends Window> extends WindowToggleButton<T> {
	final NumericLabel amountLabel;

	public WindowAmountButton(final ToolbarPanel toolbar,
			final Object title,
			final Window window,
			final StatType statType) {
		super(toolbar, title, window);

		// The amount label carries the stat's icon.
		amountLabel = new NumericLabel(GameAssets.getSkin(), statType.getDrawable());
	}

	public final void setAmount(final double value) {
		amountLabel.setValue(value);
	}

	/** Adds widgets to body of button. */
	public WindowAmountButton<T> layoutAmount() {
		clearChildren();

		add(titleLabel).grow();
		titleLabel.setAlignment(Align.center);

		add(amountLabel).expand();

		return this;
	}
}
