/*
 * Builds a panel that scrolls only vertically, with one titled slider from 0 to 1 for each
 * GameSetting in VALUES. Moving a slider writes straight into its GameSetting. readSettings loads
 * every setting from the given settings and then reruns the stored refresh tasks so each slider
 * shows the loaded value. writeSettings has each setting save itself.
 */
package ahf.lanvinia.graphics.ui.fonts;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.app.UiSkinSettings;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.DecimalLabeledSlider;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import app.gdx.ui.ColumnLinkageLayout;

public final strictfp class SettingsTabPane extends OptionsPanel {
	/** Tasks that refresh the sliders after settings are read */
	private final Array<Runnable> pendingRefreshes = new Array<>();

	public SettingsTabPane() {
		final Table box = new Table();
		ColumnLinkageLayout layout = new ColumnLinkageLayout();

		for (final GameSetting gs: GameSetting.VALUES) {
			String displayName = gs.getDisplayName();
			final Table labelBar = new Table(GameAssets.getSkin());
			labelBar.add(new HeaderLabel(displayName, GameAssets.getSkin(), "title-plain", 5f).center()).grow().pad(UiUtil.dp(4f));
			labelBar.row();
			DecimalLabeledSlider slider = new DecimalLabeledSlider(
					GameAssets.getSkin(),
					"glow-horizontal",
					"bold",
					0, 1, 2,
					gs.getValue());
			UiUtil.onChange(slider.getSlider(), value -> gs.setValue(value));
			// Captures this slider and its setting so readSettings can resync the widget after a
			// load without keeping a separate list of sliders.
			pendingRefreshes.add(() -> slider.setValue(gs.getValue()));
			layout.add(slider);
			labelBar.add(slider)
					.grow().minSize(UiUtil.dp(22f))
					.pad(UiUtil.dp(4f));
			box.add(labelBar).grow().pad(UiUtil.dp(12f));
			box.row();
		}

		content.add(box).pad(UiUtil.dp(8f)).grow();
		setFadeScrollBars(false);
		setScrollingDisabled(true, false);
	}

	@Override
	final void writeSettings(UiSkinSettings settings) {
		for (GameSetting setting: GameSetting.VALUES) {
			setting.save(settings);
		}
	}

	@Override
	final void readSettings(UiSkinSettings settings) {
		for (GameSetting setting: GameSetting.VALUES) {
			setting.load(settings);
		}

		// Must run after the loads above, otherwise the sliders would keep showing the values from
		// before the load.
		pendingRefreshes.forEach(Runnable::run);
	}
}
