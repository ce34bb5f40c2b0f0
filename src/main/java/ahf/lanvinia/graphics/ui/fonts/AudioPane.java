/*
 * Builds the audio options panel as a two-column table of header labels and controls: one mute
 * checkbox and three sliders, each ranging from 0 to 1. Each control forwards its value to the
 * audio classes as soon as it changes, so the user hears an edit before it is saved. readSettings
 * fills the widgets from a settings object and then pushes the widget values to the audio classes,
 * while writeSettings copies the widget values back. The settings field only supplies the initial
 * widget values in the constructor.
 */
package ahf.lanvinia.graphics.ui.fonts;

import app.gdx.ui.HeaderLabel;
import ahf.lanvinia.app.AudioController;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.MusicTrack;
import ahf.lanvinia.app.SoundEffect;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.app.UiSkinSettings;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.DecimalLabeledSlider;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public final strictfp class AudioPane extends OptionsPanel {
	private final UiSkinSettings settings;
	/**
	 * This checkbox mutes the audio system.
	 */
	private final CheckBox muteCheckBox;
	/** The volume sliders. */
	private final DecimalLabeledSlider volumeSlider, musicVolumeSlider, effectsVolumeSlider;

	public AudioPane() {
		settings = GameAssets.getSkinManager().getSkinLoader();

		final Table box = new Table();
		// Column 0 holds the right-aligned labels with a gap before the controls, and column 1 is
		// uniform and takes the spare width for the controls.
		box.columnDefaults(0).grow().right().padRight(UiUtil.dp(8f));
		box.columnDefaults(1).uniform().growX().left();
		box.defaults().pad(UiUtil.dp(4f));

		box.add(new HeaderLabel(TextKey.mute, GameAssets.getSkin()).right());
		muteCheckBox = new CheckBox("", GameAssets.getSkin(), "glow");
		muteCheckBox.setChecked(settings.isMuted());
		// Checked means muted, so the enabled flag passed on is the inverse of the box state.
		UiUtil.onChange(muteCheckBox, checked -> AudioController.setMusicEnabled(!checked));
		box.add(muteCheckBox).fill(false).left();
		box.row();

		box.add(new HeaderLabel(TextKey.volume, GameAssets.getSkin()).right());
		// General volume slider
		volumeSlider = new DecimalLabeledSlider(
				GameAssets.getSkin(),
				"glow-horizontal",
				"default",
				0, 1,
				1,
				settings.getVolume());
		// The general slider drives the AudioController level, while the music and effects sliders
		// below drive the MusicTrack and SoundEffect globals.
		UiUtil.onChange(volumeSlider.getSlider(), AudioController::setMusicLevel);
		box.add(volumeSlider)
				.growX().minWidth(UiUtil.dp(164f));
		box.row();

		box.add(new HeaderLabel(TextKey.musicVol, GameAssets.getSkin()).right());
		musicVolumeSlider = new DecimalLabeledSlider(
				GameAssets.getSkin(),
				"glow-horizontal",
				"default",
				0, 1,
				1,
				settings.getMusicVolume());
		UiUtil.onChange(musicVolumeSlider.getSlider(), MusicTrack::setMasterVolume);
		box.add(musicVolumeSlider)
				.growX().minWidth(UiUtil.dp(164f));
		box.row();

		box.add(new HeaderLabel(TextKey.effectsVol, GameAssets.getSkin()).right());
		effectsVolumeSlider = new DecimalLabeledSlider(
				GameAssets.getSkin(),
				"glow-horizontal",
				"default",
				0, 1,
				1,
				settings.getEffectsVolume());
		UiUtil.onChange(effectsVolumeSlider.getSlider(), SoundEffect::setGlobalVolume);
		box.add(effectsVolumeSlider)
				.growX().minWidth(UiUtil.dp(164f));

		// Empty growing cells on both sides keep the box centred in the panel content.
		content.add().grow();
		content.add(box).pad(UiUtil.dp(4f)).grow();
		content.add().grow();
	}

	@Override
	public final void readSettings(UiSkinSettings sets) {
		muteCheckBox.setChecked(sets.isMuted());
		volumeSlider.setValue(sets.getVolume());
		musicVolumeSlider.setValue(sets.getMusicVolume());
		effectsVolumeSlider.setValue(sets.getEffectsVolume());
		// Pushes the widget values rather than the values in sets, so the audio state matches
		// exactly what the panel now shows.
		AudioController.setMusicEnabled(!muteCheckBox.isChecked());
		AudioController.setMusicLevel(volumeSlider.getValue());
		MusicTrack.setMasterVolume(musicVolumeSlider.getValue());
		SoundEffect.setGlobalVolume(effectsVolumeSlider.getValue());
	}

	@Override
	public final void writeSettings(UiSkinSettings sets) {
		sets.setMuted(muteCheckBox.isChecked());
		sets.setVolume(volumeSlider.getValue());
		sets.setMusicVolume(musicVolumeSlider.getValue());
		sets.setEffectsVolume(effectsVolumeSlider.getValue());
	}
}
