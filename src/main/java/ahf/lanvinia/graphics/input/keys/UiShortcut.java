/*
 * Bindings that open UI panels, each with one default letter key and an unbound secondary,
 * attached to the stage root through bindTo.
 */
package ahf.lanvinia.graphics.input.keys;

import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.Input.Keys;

public strictfp enum UiShortcut implements Shortcut {
	UI_BUDGET(new KeyBinding(Keys.Q)),
	UI_RANKING(new KeyBinding(Keys.E)),
	UI_RECRUIT(new KeyBinding(Keys.R)),
	UI_RESEARCH(new KeyBinding(Keys.T)),
	UI_SHARES(new KeyBinding(Keys.F)),
	;
	
	private KeyBindingPair defaults;
	private KeyBindingPair bindings;
	private String label;
	
	UiShortcut(KeyBinding defaultBinding) {
		this(defaultBinding, new KeyBinding());
	}
	
	UiShortcut(KeyBinding defaultPrimaryBinding, KeyBinding defaultSecondaryBinding) {
		this.defaults = new KeyBindingPair().setPrimary(defaultPrimaryBinding).setSecondary(defaultSecondaryBinding);
		this.refresh();
	}
	
	public final void bindTo(Runnable actor) {
		// Adds a capture listener on the root, through the pair's bindTo.
		bindings.bindTo(GameStage.getInstance().getRoot(), actor);
	}
	
	@Override
	public final KeyBindingPair getBindings() {
		return bindings;
	}
	
	@Override
	public final void refresh() {
		// Every call builds a fresh copy of the defaults and replaces the field, rather than
		// resetting the current pair in place.
		bindings = defaults.copy();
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
