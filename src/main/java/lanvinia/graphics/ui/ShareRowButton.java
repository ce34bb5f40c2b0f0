/*
 * One list row per province in the shares window, holding a flag, the province and country names,
 * and bars for the province's value, lost share and owned share. All three bars run from zero to
 * the match's peak, so rows compare on one scale, and each animates over the engine's progress
 * duration. SharesWindow updates the package-visible strength and defense bars when shares move.
 * Selection state changes only through select and deselect.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.SelectableButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Province;
import ahf.lanvinia.country.Country;

final class ShareRowButton extends SelectableButton {
	ProgressBar strengthBar;
	ProgressBar defenseBar;

	public ShareRowButton(Province province) {
		// Picks the player style when the province id matches the player's index, giving
		// "vertical-player".
		super(GameAssets.getSkin(), "vertical-" + ((province.getId() == Country.player.getIndex()) ? "player" : "default"));
		final Country country = GameApp.mapView.countryById(province.getId());
		final CultureFlag flag = new CultureFlag(GameAssets.getCountryNameById(province.getId()), GameAssets.getCountry(province.getId()),
				country == Country.player
						? GameAssets.getSkin().getColor("player")
						: GameAssets.getSkin().getColor("default"));
		Table table = new Table();
		table.add(flag);
		Table progressTable = new Table();
		progressTable.defaults().growX().uniform();
		// A common maximum for all three bars; a value above it shows as a full bar.
		final float maxShare = GameApp.gameInfo.getMatchState().getPeak();
		ProgressBar shareBar = new ProgressBar(0, maxShare, 0, false, GameAssets.getSkin(), "glass-horizontal");
		shareBar.setAnimateDuration(GameApp.engine.getProgress());
		shareBar.setValue(province.getValue());
		progressTable.add(shareBar);
		strengthBar = new ProgressBar(0, maxShare, 0, false, GameAssets.getSkin(), "glass-horizontal");
		strengthBar.setAnimateDuration(GameApp.engine.getProgress());
		strengthBar.setValue(province.getLostShare());
		progressTable.add(strengthBar);
		defenseBar = new ProgressBar(0, maxShare, 0, false, GameAssets.getSkin(), "glass-horizontal");
		defenseBar.setAnimateDuration(GameApp.engine.getProgress());
		defenseBar.setValue(province.getOwnedShare());
		progressTable.add(defenseBar);
		Table stats = new Table();
		stats.defaults().expand().left();

		stats.add(new Label(province.getName(), GameAssets.getSkin(), "small-bold")).expand();
		stats.row();
		stats.add(new Label(country.getDisplayName(), GameAssets.getSkin(), "small")).expand();
		stats.row();
		stats.add(progressTable).grow();
		// Packed first so its height is known when the flag cell below is sized from it.
		stats.pack();
		// Makes the flag cell square, with each side equal to the stats column's height.
		add(table).size(Value.percentHeight(1, stats));
		add(stats).grow();
	}

	/**
	 * Empty so a click never toggles the row; only select and deselect change it, and they fire no
	 * event.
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
