/*
 * Number label that shows a per-unit figure followed by the total for an amount in parentheses.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.NumericLabel;

final strictfp class CostLabel extends NumericLabel {

	public CostLabel(Drawable banner) {
		super(GameAssets.getSkin(), banner, "###,##@(###,##@)");
	}

	public final void setCost(float unitCost, int amount) {
		// For example, unitCost 2.5 and amount 4 give formatNumber(2.5) + "(" + formatNumber(10) +
		// ")".
		setText(NumericLabel.formatNumber(unitCost) + "(" + NumericLabel.formatNumber(unitCost * amount) + ")");
	}

}
