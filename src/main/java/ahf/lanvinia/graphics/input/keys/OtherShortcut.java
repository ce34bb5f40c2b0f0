/*
 * Bindings for speed, fullscreen, accept and screenshot commands, each with one default key and an
 * unbound secondary. Space, Enter and Print Screen each serve several commands that are told apart
 * by modifiers: for example, Space pauses while Shift+Space picks maximum speed.
 */
package ahf.lanvinia.graphics.input.keys;

import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;

public strictfp enum OtherShortcut implements Shortcut {
	KEY_PAUSE(new KeyBinding(Keys.SPACE)),
	KEY_MAX_SPEED(new KeyBinding(Keys.SPACE).withShift()),
	KEY_MIN_SPEED(new KeyBinding(Keys.SPACE).withControl()),
	KEY_ACCEPT(new KeyBinding(Keys.ENTER)),
	KEY_FULLSCREEN(new KeyBinding(Keys.ENTER).withAlt()),
	KEY_SCREENSHOT(new KeyBinding(Keys.PRINT_SCREEN)),
	KEY_SCREENSHOT_MAP(new KeyBinding(Keys.PRINT_SCREEN).withShift()),
	KEY_SCREENSHOT_MAP_TROOPS(new KeyBinding(Keys.PRINT_SCREEN).withControl()),
	;
	
	private KeyBindingPair defaults;
	private KeyBindingPair bindings;
	private String label;
	
	OtherShortcut(KeyBinding defaultBinding) {
		this(defaultBinding, new KeyBinding());
	}
	
	OtherShortcut(KeyBinding defaultPrimaryBinding, KeyBinding defaultSecondaryBinding) {
		this.defaults = new KeyBindingPair().setPrimary(defaultPrimaryBinding).setSecondary(defaultSecondaryBinding);
		this.refresh();
	}
	
	public final void bindTo(Runnable actor) {
		bindings.bindTo(GameStage.getInstance().getRoot(), actor);
	}
	
	/**
	 * Attaches to the given actor instead of the stage root, so the action runs only for key
	 * events aimed at that actor or one of its descendants.
	 */
	public final void bindTo(Actor target, Runnable actor) {
		bindings.bindTo(target, actor);
	}
	
	@Override
	public final KeyBindingPair getBindings() {
		return bindings;
	}
	
	@Override
	public final void refresh() {
		// The first call copies the defaults; later calls reset the same pair, which listeners
		// from bindTo still hold.
		bindings = bindings == null ? defaults.copy() : bindings.resetTo(defaults);
	}
	
	@Override
	public final void setLabel(String label) {
		this.label = label;
	}
	
	@Override
	public final String toString() {
		return label;
	}
}
