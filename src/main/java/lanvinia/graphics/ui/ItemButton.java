/*
 * Selectable list entry that wraps a scenario's DetailsTable, styled green, red or glowing by
 * whether the region is the same, changed or neither.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.SelectableButton;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;

final class ItemButton extends SelectableButton {
	public DetailsTable info;

	public ItemButton(SavedScenario scenario) {
		super(GameAssets.getSkin(), scenario.isSameRegion() ? "round-green" : scenario.isRegionChanged() ? "round-red" : "glow");
		add(info = new DetailsTable(scenario)).grow();
	}

	/**
	 * Left empty so clicks never toggle the check state; only select and deselect change it, and
	 * they fire no change event.
	 */
	@Override
	protected void setChecked(boolean isChecked, boolean fireEvent) {}

	public void select() {
		super.setChecked(true, false);
	}

	public void deselect() {
		super.setChecked(false, false);
	}
}
