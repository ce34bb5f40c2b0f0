/*
 * Builds the summary card for one saved scenario. The card puts a culture flag on the left and, on
 * the right, the localized region name, the creation and save times, and a day display. Customized
 * scenarios show a fixed day header and, outside list mode, the folder name decoded from URL-safe
 * Base64. Other scenarios get a slider from day 0 to the saved turn, with a number label that
 * follows it, so a caller can read the chosen day through getSliderValue. The region byte is
 * captured at construction for getRegion.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Base64Coder;

import java.text.DateFormat;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.TextKey;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.NumericLabel;

public final class DetailsTable extends Table {

	private Slider slider;
	/** The scenario's region when this entry was built. */
	private final byte region;
	private final Label dayLabel;
	/**
	 * One short date-and-time format in the default locale, shared by every instance.
	 */
	private static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	public DetailsTable(SavedScenario scenario) {
		this(scenario, false);
	}

	public DetailsTable(SavedScenario scenario, boolean isList) {
		final CultureFlag flag = new CultureFlag(scenario.getRegionName(), scenario.getRegionCulture(), GameAssets.getSkin().getColor("glow"));
		region = scenario.getRegion();

		Table info = new Table();
		info.defaults().space(UiUtil.dp(8));

		Label continentname = new Label(Language.getMapBundle().get(scenario.getRegionName()), GameAssets.getSkin(), "medium-big");
		continentname.setAlignment(Align.center);
		info.add(continentname).grow();

		// This empty growing cell keeps the name in the first of two columns, so the slider row
		// below can span both.
		info.add().grow();
		info.row();

		Table details = new Table();
		details.defaults().space(UiUtil.dp(6));
		details.add(new Label(TextKey.created + ": ", GameAssets.getSkin())).right();
		details.add(new Label(dateFormat.format(scenario.getCreated()), GameAssets.getSkin())).growX();
		details.row();
		// The saved line appears only for scenarios that have a modification time; a scenario
		// never saved shows only its creation time.
		if (scenario.getModified() != null) {
			details.add(new Label(TextKey.saved + ": ", GameAssets.getSkin())).right();
			details.add(new Label(dateFormat.format(scenario.getModified()), GameAssets.getSkin())).growX();
		}
		info.add(details).expand();

		if (scenario.isCustomized()) {
			dayLabel = new HeaderLabel(TextKey.day + " " + scenario.getTurn(), GameAssets.getSkin(), "medium", 3).center();
			info.add(dayLabel).expand();
			if (!isList) {
				info.row();
				info.add(new HeaderLabel(Base64Coder.decodeString(scenario.getFolderName(), true), GameAssets.getSkin(), "small-bold").center()).grow();
			}
		} else {
			// The maximum is the saved turn and the step is 1, so the knob lands only on whole
			// days; the style follows the same region-state order as ItemButton.
			slider = new Slider(0, scenario.getTurn(), 1, false, GameAssets.getSkin(), scenario.isSameRegion() ? "ally-horizontal"
					: scenario.isRegionChanged() ? "enemy-horizontal" : "player-horizontal");
			dayLabel = new HeaderLabel(TextKey.day, GameAssets.getSkin(), "medium").right();
			final NumericLabel speedLabel = new NumericLabel(GameAssets.getSkin(), "medium", null, "####");
			speedLabel.alignLeft();
			UiUtil.onChange(slider, () -> speedLabel.setValue(slider.getValue()));
			UiUtil.captureEvents(slider);
			// This is set after the change listener is registered, so the number label starts at
			// the saved turn rather than empty.
			slider.setValue(scenario.getTurn());
			Table dayInfo = new Table();
			dayInfo.add(slider).growX().padRight(UiUtil.dp(6));
			dayInfo.add(dayLabel).padRight(UiUtil.dp(4));
			dayInfo.add(speedLabel);
			info.row();
			info.add(dayInfo).colspan(2).grow();
		}

		add(flag).growY().minSize(UiUtil.dp(64));
		add(info).grow();
		pack();
	}

	/**
	 * Shows the engine's current turn, not the scenario's saved one, and in the slider branch it
	 * replaces the plain day caption as well.
	 */
	public void refresh() {
		dayLabel.setText(TextKey.day + " " + GameApp.engine.getTurn());
	}

	public byte getRegion() {
		return region;
	}

	/**
	 * Works only for cards built from non-customized scenarios, because the slider is created only
	 * in that branch; rounding turns e.g. 6.5 into 7.
	 */
	public int getSliderValue() {
		return MathUtils.round(slider.getValue());
	}
}
