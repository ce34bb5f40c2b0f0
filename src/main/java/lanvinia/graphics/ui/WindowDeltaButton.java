/*
 * Extends the amount button with an optional change label shown as "(+n)". On mobile the label is
 * never created, so both layouts and setDeltaAndValue skip it.
 */
package lanvinia.graphics.ui;

import static app.lanvinia.GameApp.isMobile;

import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

import ahf.lanvinia.country.StatType;
import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.NumericLabel;

/**
 * Button which toggles the visibility of specific window when clicked, and displays amount change in text.
 */
public final class WindowDeltaButton<T extends Window> extends WindowAmountButton<T> {
	private FormattedLabel deltaLabel;

	public WindowDeltaButton(final ToolbarPanel toolbar,
			final Object title,
			final Window window,
			final StatType statType) {
		super(toolbar, title, window, statType);

		if (!isMobile()) {
			deltaLabel = new FormattedLabel(GameAssets.getSkin(), "(+###,##@)");
		}
	}


	/** Adds widgets to body of button. */
	public final strictfp WindowDeltaButton<T> layoutWithDelta() {
		// Puts the title, change and amount side by side in one row, whereas layoutStacked gives
		// each its own row.
		clearChildren();

		add(titleLabel).grow();
		titleLabel.setAlignment(Align.center);

		if (deltaLabel != null) {
			add(deltaLabel).grow();
			deltaLabel.setAlignment(Align.center);
		}

		add(amountLabel).expand();

		return this;
	}

	/** Adds widgets to body of button. */
	public final strictfp WindowDeltaButton<T> layoutStacked() {
		clearChildren();

		add(titleLabel).grow();
		titleLabel.setAlignment(Align.center);
		row();

		if (deltaLabel != null) {
			deltaLabel.setAlignment(Align.center);
			add(deltaLabel).grow();
			row();
		}

		add(amountLabel).expand();

		return this;
	}

	public final strictfp void setDeltaAndValue(final double delta, final double value) {
		if (deltaLabel != null) {
			// A zero or negative change hides the label. A change of 12 shows 12, passed through
			// formatNumber, between "(+" and ")".
			if (delta <= 0f) {
				deltaLabel.setVisible(false);
			} else {
				deltaLabel.setVisible(true);
				deltaLabel.setText("(+" + NumericLabel.formatNumber(delta) + ")");
			}
		}

		super.setAmount(value);
	}

	/**
	 * Redirects to the delta layout, so callers asking for the amount layout also get the change
	 * label.
	 */
	@Override
	public final WindowAmountButton layoutAmount() {
		return layoutWithDelta();
	}
}
