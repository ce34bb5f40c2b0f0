/*
 * Shows a color bar for the active map overlay with value labels over it, plus a select box that
 * switches the overlay. Choosing an item, directly or through a keyboard shortcut, sets the map
 * view's overlay, refreshes the bar texture and labels, and plays a sound. refresh and
 * updateLabels are public, and both return early when the map view has no overlay.
 */
package lanvinia.graphics.ui;

import static app.lanvinia.GameApp.mapView;
import static app.lanvinia.GameApp.runWhenLoaded;
import static ahf.lanvinia.graphics.overlay.MapLayer.*;
import static ahf.lanvinia.app.GameAssets.getOrCreateTintedDrawable;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import ahf.lanvinia.graphics.input.keys.MapOverlayShortcut;
import ahf.lanvinia.graphics.overlay.MapLayer;
import ahf.lanvinia.graphics.shaders.HsbShader;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SoundEffect;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.ShaderImage;
import ahf.gdx.core.UiUtil;

/**
 * Table legend for a {@link SelectBox} which changes the active {@link MapLayer}.
 */
public final class MapLegend extends Table {
	private final FormattedLabel leftLabel, centerLabel, rightLabel;

	private final ShaderImage mapBackground;
	private final SelectBox<MapLayer> modeSelect;

	/**
	 * Package-private because LegendBackdrop reads it to draw the separator over the bar.
	 */
	final Drawable separatorDrawable = GameAssets.getSkin().newDrawable("legend-separator");

	public MapLegend() {
		mapBackground = new LegendBackdrop(this, HsbShader.getInstance());
		// Drawn at 80% opacity over the container's frame background.
		mapBackground.setColor(1f, 1f, 1f, 0.8f);
		mapBackground.setFillParent(true);

		final var legend = new Table(GameAssets.getSkin());
		leftLabel = new FormattedLabel(GameAssets.getSkin(), "tiny", "###,##@");
		leftLabel.setAlignment(Align.left | Align.bottom);

		centerLabel = new FormattedLabel(GameAssets.getSkin(), "tiny", "###,##@");
		centerLabel.setAlignment(Align.bottom);

		rightLabel = new FormattedLabel(GameAssets.getSkin(), "tiny", "###,##@");
		rightLabel.setAlignment(Align.right | Align.bottom);

		legend.defaults().bottom().pad(UiUtil.dp(2f));
		legend.add(leftLabel).expandY();
		legend.add(centerLabel).expand();
		legend.add(rightLabel).expandY();
		legend.setFillParent(true);

		// Stacking puts the labels on top of the backdrop, and both fill the framed container.
		final var legendContainer = new Container(new Stack(mapBackground, legend));
		legendContainer.fill();
		legendContainer.setBackground(getOrCreateTintedDrawable("frame", "default"));

		add(legendContainer).pad(3f).grow();
		row();

		modeSelect = new SelectBox<>(GameAssets.getSkin(), "glow");
		modeSelect.setAlignment(Align.center);
		modeSelect.setItems(MapLayer.values());
		add(modeSelect);
		// This is set before the change listener is registered, so the initial choice neither
		// touches the map view nor plays the sound.
		modeSelect.setSelected(MapLayer.MAP_COUNTRIES);
		UiUtil.onChange(modeSelect, changed -> {
			mapView.setOverlay(modeSelect.getSelected().getOverlay());
			refresh();
			SoundEffect.bubble.play();
		});

		runWhenLoaded(() -> {
			// Runs after loading, through the stage's pending runnables, so the bar shows the
			// loaded overlay.
			GameStage.addPendingRunnable(this::refresh);

			bindMapMode(MapOverlayShortcut.MAP_COUNTRIES, MAP_COUNTRIES);
			bindMapMode(MapOverlayShortcut.MAP_RELIEF, MAP_RELIEF);
			bindMapMode(MapOverlayShortcut.MAP_DIPLOMACY, MAP_DIPLOMACY);
			bindMapMode(MapOverlayShortcut.MAP_ECONOMY, MAP_ECONOMY);
			bindMapMode(MapOverlayShortcut.MAP_POPULATION, MAP_POPULATION);

			bindMapMode(MapOverlayShortcut.MAP_MILITARY, MAP_MILITARY);
			bindMapMode(MapOverlayShortcut.MAP_GDP_PER_CAPITA, MAP_GDP_PER_CAPITA);
			bindMapMode(MapOverlayShortcut.MAP_ECONOMY_GROWTH, MAP_ECONOMY_GROWTH);
			bindMapMode(MapOverlayShortcut.MAP_POPULATION_GROWTH, MAP_POPULATION_GROWTH);

			bindMapMode(MapOverlayShortcut.MAP_COUNTRY_ECONOMY, MAP_COUNTRY_ECONOMY);
			bindMapMode(MapOverlayShortcut.MAP_COUNTRY_POPULATION, MAP_COUNTRY_POPULATION);
		});
	}

	private strictfp void bindMapMode(MapOverlayShortcut shortcut, MapLayer mapLayer) {
		// Selecting through the box fires its change listener, so a shortcut has the same effect
		// as picking the item by hand.
		shortcut.bindTo(() -> modeSelect.setSelected(mapLayer));
	}

	public final strictfp void refresh() {
		final var overlay = mapView.getOverlay();
		// With no overlay set, the bar and labels keep whatever they last showed.
		if (overlay == null) {
			return;
		}

		final var texture = overlay.getTexture();
		mapBackground.setTexture(texture);

		updateLabels();
	}

	public final strictfp void updateLabels() {
		final var overlay = mapView.getOverlay();
		if (overlay == null) {
			return;
		}

		// Interactive overlays are labeled with their values at the start, middle and end of the
		// bar (positions 0, 0.5 and 1). Other overlays show no numbers and get the backdrop's
		// separator instead.
		if (overlay.isInteractive()) {
			leftLabel.setText(NumericLabel.formatNumber(overlay.getValueAt(0f)));
			centerLabel.setText(NumericLabel.formatNumber(overlay.getValueAt(0.5f)));
			rightLabel.setText(NumericLabel.formatNumber(overlay.getValueAt(1f)));
		} else {
			leftLabel.setText("");
			centerLabel.setText("");
			rightLabel.setText("");
		}
	}
}
