package ahf.lanvinia.graphics.ui.fonts;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.UiSkinSettings;
import ahf.lanvinia.graphics.input.keys.KeyBinding;
import ahf.lanvinia.graphics.input.keys.Shortcut;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.HeaderLabel;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import app.gdx.ui.KeybindingInput;

/**
 * A simple row in the category button, used to list keybindings for a single
 * shortcut. For each row, it lists a display name as label and the two
 * shortcuts.
 */
final strictfp class KeybindingRow extends Table {
	/** The shortcut tied to this row */
	private final Shortcut controls;
	/**
	 * The primary/secondary input. Need to steal these references to update the
	 * UI.
	 */
	private final KeybindingInput primaryInput, secondaryInput;

	/**
	 * Constructs a new controls row.
	 *
	 * @param shortcut
	 *            The control.
	 */
	public KeybindingRow(Shortcut shortcut) {
		controls = shortcut;
		// These are used only for the initial texts.
		KeyBinding pkb = controls.getBindings().getPrimary();
		KeyBinding skb = controls.getBindings().getSecondary();
		HeaderLabel name = new HeaderLabel(controls, GameAssets.getSkin(), 3f);
		name.setAlignment(Align.center);
		// The name label takes no input events.
		name.setTouchable(Touchable.disabled);
		add(name).expand().pad(UiUtil.dp(8f));

		// The binding is looked up when a key arrives instead of capturing pkb, so input goes to
		// the current binding after loadSettings.
		primaryInput = new KeybindingInput(pkb.toString(), "keybinding",
				(keycode, shift, ctrl, alt) -> controls.getBindings().getPrimary().handle(keycode, shift, ctrl, alt));
		primaryInput.setAlignment(Align.center);
		add(primaryInput).minWidth(UiUtil.dp(100f)).grow().pad(UiUtil.dp(8f));
		secondaryInput = new KeybindingInput(skb.toString(), "keybinding",
				(keycode, shift, ctrl, alt) -> controls.getBindings().getSecondary().handle(keycode, shift, ctrl, alt));
		secondaryInput.setAlignment(Align.center);
		add(secondaryInput).minWidth(UiUtil.dp(100f)).grow().pad(UiUtil.dp(8f));
	}

	/**
	 * Reloads all the options in this box from the supplied settings.
	 */
	public final void loadSettings(UiSkinSettings settings) {
		// Register first, then re-read both bindings, because the displayed texts must match the
		// bindings after loading.
		controls.register(settings);
		// Update the refs.
		KeyBinding primary = controls.getBindings().getPrimary();
		KeyBinding secondary = controls.getBindings().getSecondary();
		primaryInput.setText(primary.toString());
		secondaryInput.setText(secondary.toString());
	}

	/**
	 * Saves the value of the controls shortcuts in the supplied settings.
	 *
	 * @param settings
	 *            The settings to write to.
	 */
	public final void saveSettings(UiSkinSettings settings) {
		// Writes this shortcut's bindings into the supplied settings.
		controls.registerBindings(settings);
	}
}
