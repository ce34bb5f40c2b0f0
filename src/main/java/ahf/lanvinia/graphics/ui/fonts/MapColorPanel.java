/*
 * Builds one vertically scrolling tab of map color editors. It covers each UiColor, each palette
 * except country colors, and each render setting slider, and ends with a table of country colors
 * labeled with the country names. Every editor writes straight into its live model object on
 * change and sets changed, and act turns that flag into a single map redraw. After readSettings
 * loads saved values into the models, the refreshers push those values back into the widgets.
 */
package ahf.lanvinia.graphics.ui.fonts;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.UiSkinSettings;
import ahf.lanvinia.graphics.overlay.MapLayer;
import ahf.lanvinia.graphics.palette.ColorPalette;
import ahf.lanvinia.graphics.palette.RenderSetting;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.gdx.core.HsbColor;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.DecimalLabeledSlider;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import app.gdx.ui.ColorButton;
import com.kotcrab.vis.ui.widget.color.ColorPicker;

import java.util.function.Consumer;

/** Options tab for the adjustable map colors and render settings. */
public final strictfp class MapColorPanel extends OptionsPanel {
	/**
	 * One runnable per editor, added in construction order. Each one re-syncs its widget from the
	 * model.
	 */
	private final Array<Runnable> refreshers = new Array<>();
	/**
	 * Set by any edit and by readSettings. act clears it, so several edits within one frame cause
	 * a single map refresh.
	 */
	private boolean changed;



	public MapColorPanel(ColorPicker colorPicker) {
		content.defaults().grow();

		for (final UiColor uiColor : UiColor.VALUES) {
			final String name = uiColor.getDisplayName();
			content.add(new HeaderLabel(name, GameAssets.getSkin(), "bold", 5f).center()).pad(UiUtil.dp(4f)).padTop(UiUtil.dp(12f));
			content.row();
			final ColorButton button = new ColorButton(uiColor.getColor(), colorPicker, name);
			button.onChange.subscribe((Consumer<Color>)color -> {
				// The edit goes into the live UiColor at once, so the map shows it before anything
				// is saved; a revert reloads the saved value.
				uiColor.setColor(color);
				changed = true;
			});
			content.add(button).minSize(UiUtil.dp(22f)).pad(UiUtil.dp(4f)).padBottom(UiUtil.dp(12f));
			content.row();
			refreshers.add(() -> button.setColor(uiColor.getColor()));
		}

		for (final ColorPalette palette : ColorPalette.VALUES) {
			// Skipped here, because country colors get their own labeled table at the end of the
			// tab.
			if (palette == ColorPalette.COUNTRY_COLORS) { continue; }
			final String name = palette.getDisplayName();
			content.add(new HeaderLabel(name, GameAssets.getSkin(), "bold").center()).pad(UiUtil.dp(4f)).padTop(UiUtil.dp(12f));
			final Table table = new Table();
			content.row();
			content.add(table).grow().pad(UiUtil.dp(4f)).padBottom(UiUtil.dp(12f));
			content.row();
			final HsbColor[] colors = palette.getColors();
			for (int i = 0; i < colors.length; i++) {
				final HsbColor color = colors[i];
				final ColorButton button = new ColorButton(color, colorPicker, name);
				// Same flow as the country buttons below: copy the swatch into the palette entry,
				// then call RGBtoHSB on it.
				button.onChange.subscribe((Consumer<Color>)swatch -> {
					color.set(swatch);
					color.RGBtoHSB();
					changed = true;
				});
				table.add(button).grow().minSize(UiUtil.dp(22f));
				refreshers.add(() -> button.setColor(color));
			}
		}

		for (final RenderSetting setting : RenderSetting.VALUES) {
			final String name = setting.getDisplayName();
			content.add(new HeaderLabel(name, GameAssets.getSkin(), "bold").center()).pad(UiUtil.dp(4f)).padTop(UiUtil.dp(12f));
			content.row();
			final DecimalLabeledSlider slider = new DecimalLabeledSlider(GameAssets.getSkin(), setting.getMinValue(), setting.getMaxValue(), 2, setting
				.getDefaultValue());
			UiUtil.onChange(slider.getSlider(), value -> {
				setting.setValue(value);
				changed = true;
			});
			refreshers.add(() -> slider.setValue(setting.getDefaultValue()));
			content.add(slider).minSize(UiUtil.dp(22f)).pad(UiUtil.dp(4f)).padBottom(UiUtil.dp(12f));
			content.row();
		}

		final Table table = new Table();
		table.columnDefaults(0).pad(UiUtil.dp(8f)).right().padRight(UiUtil.dp(4f));
		table.columnDefaults(1).pad(UiUtil.dp(4f)).uniformX().grow().left();
		final ColorPalette countries = ColorPalette.COUNTRY_COLORS;
		final String name = countries.getDisplayName();
		table.add(new HeaderLabel(name, GameAssets.getSkin(), "medium-big").center()).grow().padTop(UiUtil.dp(12f)).colspan(2);
		table.row();
		final HsbColor[] colors = countries.getColors();
		// The country palette is indexed from 0 to n-1, so it needs at least
		// GameAssets.countCountries() entries.
		final int n = GameAssets.countCountries();
		for (int i = 0; i < n; i++) {
			// Each label comes from getRankByte(i), then the country name key for that byte, then
			// the map bundle translation of that key.
			table.add(new HeaderLabel(Language.getMapBundle().get(GameAssets.getCountryNameById(GameAssets.getRankByte(i))), GameAssets.getSkin(),
				"bold", 3f).right());
			final HsbColor color = colors[i];
			final ColorButton button = new ColorButton(color, colorPicker, name);
			button.onChange.subscribe((Consumer<Color>)swatch -> {
				color.set(swatch);
				color.RGBtoHSB();
				changed = true;
			});
			table.add(button).grow().minSize(UiUtil.dp(22f));
			table.row();
			refreshers.add(() -> button.setColor(color));
		}

		content.add(table).pad(UiUtil.dp(8f)).grow();
		// Scrollbars stay visible and only vertical scrolling is allowed, so the content is fit to
		// the pane's width.
		setFadeScrollBars(false);
		setScrollingDisabled(true, false);
	}


	@Override final void writeSettings(final UiSkinSettings settings) {
		for (final UiColor uiColor : UiColor.VALUES) {
			uiColor.save(settings);
		}

		for (final ColorPalette palette : ColorPalette.VALUES) {
			palette.save(settings);
		}

		for (final RenderSetting setting : RenderSetting.VALUES) {
			setting.save(settings);
		}
	}

	@Override final void readSettings(final UiSkinSettings settings) {
		for (final UiColor uiColor : UiColor.VALUES) {
			uiColor.load(settings);
		}

		for (final ColorPalette palette : ColorPalette.VALUES) {
			palette.load(settings);
		}

		for (final RenderSetting setting : RenderSetting.VALUES) {
			setting.load(settings);
		}

		// Runs after every load so the buttons and sliders show the loaded values, and changed
		// makes the next act redraw the map with them.
		refreshers.forEach(Runnable::run);
		changed = true;
	}



	@Override public final void act(final float delta) {
		super.act(delta);
		// While GameApp.mapView is null the flag is still cleared, so those edits are not recolored
		// later.
		if (!changed) { return; }
		changed = false;
		if (GameApp.mapView != null) {
			GameApp.mapView.markDirty();
			MapLayer.refreshAll();
		}
	}
}
