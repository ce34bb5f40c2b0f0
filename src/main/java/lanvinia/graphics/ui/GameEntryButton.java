/*
 * Builds one selectable row for a saved-game record. The row holds the country flag, the localized
 * country name, a short date and time, strength with influence in parentheses, and an influence
 * icon. Its checked look changes only through select and deselect, which the list adapter calls
 * when its selection changes.
 */
package lanvinia.graphics.ui;

import static ahf.gdx.core.UiUtil.dp;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.Record;
import ahf.lanvinia.country.StatType;
import app.gdx.ui.NumericLabel;
import com.badlogic.gdx.scenes.scene2d.ui.SelectableButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import java.text.DateFormat;
import java.util.Date;

final strictfp class GameEntryButton extends SelectableButton {

	public GameEntryButton (Record record) {
		super(GameAssets.getSkin(), "glow");

		Table flagHolder = new Table();
		flagHolder.add(new CultureFlag(
			GameAssets.getCountryNameById(record.getKind()),
			GameAssets.getCountry(record.getKind()), 
			GameAssets.getSkin().getColor("glow")))
				.minSize(dp(64)).growY();

		Table labelTable = new Table();
		labelTable.add(new Label(
			Language.getMapBundle().get(GameAssets.getCountryNameById(record.getKind())), 
			GameAssets.getSkin(), 
			"medium"))
				.expand();
		labelTable.row();
		// The state hash is passed to Date as milliseconds since the epoch and shown in the
		// default locale's short date and time style.
		labelTable.add(new Label(dateFormat.format(new Date(record.getStateHash())), GameAssets.getSkin()))
				.expand();

		Table labelTable2 = new Table();
		labelTable2.add(new Label(NumericLabel.formatNumber(record.getStrength()), GameAssets.getSkin(), "bold"))
				.expandX();
		labelTable2.row();
		labelTable2.add(new Label("(" + NumericLabel.formatNumber(record.getInfluence()) + ")", GameAssets.getSkin(), "bold"))
				.expandX();

		add(flagHolder).growY();
		add(labelTable).grow().pad(dp(8));
		add(new Image(GameAssets.getSkin().getDrawable("separator-glow"))).growY().pad(dp(8));
		add(labelTable2).pad(dp(8));
		// Fit scaling keeps the icon's aspect ratio while it grows to the row height, with at
		// least 22 dp per side.
		add(new Image(StatType.INFLUENCE.getDrawable(), Scaling.fit))
				.minSize(dp(22)).growY();

		pack();
	}

	/**
	 * Empty, so calls through this instance's setChecked change nothing; select and deselect reach
	 * the superclass version directly with fireEvent false, so no change event fires.
	 */
	@Override
	protected void setChecked (boolean isChecked, boolean fireEvent) {}

	public void select () {
		super.setChecked(true, false);
	}

	public void deselect () {
		super.setChecked(false, false);
	}

	/**
	 * Shared by every button and set up when the class loads, before any constructor runs.
	 */
	private static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

}
