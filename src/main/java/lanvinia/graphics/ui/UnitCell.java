/*
 * Shows a unit type's icon with a centered count label on top, and acts as an allocation that
 * always uses its full count: getFraction is 1 and setFraction does nothing. Subclasses change the
 * image through createImage and the count handling through setPoints and getPoints.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.NumericLabel;

/**
 * Represents a unit allocation definition with a numeric value display.
 */

strictfp class UnitCell extends Table implements Allocatable {

	UnitType unit;
	FormattedLabel countLabel;
	int count;
	private Stack stack;
	private Image image;

	public UnitCell(SquadTable parent, UnitType unit2) {
		this.unit = unit2;
		this.stack = new Stack();
		this.countLabel = new FormattedLabel(GameAssets.getSkin(), "default", "###,##@\n/\n###,##@");
		countLabel.setAlignment(Align.center);
		// createImage is called from this constructor, so an override runs before the subclass
		// constructor body and cannot rely on fields that body assigns.
		stack.add(image = createImage(unit2));
		stack.add(countLabel);
		add(stack).grow();
	}

	Image createImage(UnitType unit2) {
		final Image image = new Image(unit2.getIcon(), Scaling.fit);
		image.setFillParent(true);
		return image;
	}

	@Override
	public void applyStyle(Country c) {
		image.setDrawable(unit.getOutline(c));
	}

	@Override
	public final void refreshStyle(Country c) {
		image.setDrawable(unit.getOutline(c));
	}

	@Override
	public void setPoints(int points) {
		count = points;
		countLabel.setText(NumericLabel.formatNumber(points));
	}

	@Override
	public int getPoints() {
		return count;
	}

	@Override
	public float getFraction() {
		return 1;
	}

	@Override
	public void setFraction(float fraction) {}
}
