/*
 * Shows a country's flag and name as a button that clicks cannot toggle, since its setChecked
 * override does nothing. Only select and deselect change the checked state, through the
 * superclass, without firing a change event.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import app.gdx.ui.AspectImage;
import app.gdx.ui.HeaderLabel;

import com.badlogic.gdx.scenes.scene2d.ui.SelectableButton;

import java.util.function.Supplier;

/**
 * A country's flag and name in a {@link CountryListAdapter} list. Its checked state follows the
 * list's selection only.
 */
final strictfp class CountryListItem<T extends Supplier<Country>> extends SelectableButton {

	CountryListItem(T target) {
		super(GameAssets.getSkin(), "glow");
		final Country country = target.get();
		defaults().space(UiUtil.dp(6f));
		add(new AspectImage(GameAssets.getSkin(), "bold", country.getFlag())).growY();
		add(new HeaderLabel(country.getDisplayName(), GameAssets.getSkin(), "bold").left()).growX();
	}

	@Override
	protected void setChecked(boolean isChecked, boolean fireEvent) {
	}

	void select() {
		// This calls super because this class's own setChecked ignores every call.
		super.setChecked(true, false);
	}

	void deselect() {
		super.setChecked(false, false);
	}
}
