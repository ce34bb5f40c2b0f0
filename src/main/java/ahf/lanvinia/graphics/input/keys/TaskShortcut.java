/*
 * Bindings for unit task commands on F1 to F6, each with an unbound secondary, attached to the
 * stage root through bindTo.
 */
package ahf.lanvinia.graphics.input.keys;

import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.Input.Keys;

public strictfp enum TaskShortcut implements Shortcut {
	TASK_GO_TO(new KeyBinding(Keys.F1)),
	TASK_ATTACK(new KeyBinding(Keys.F2)),
	TASK_DEFEND(new KeyBinding(Keys.F3)),
	TASK_PATROL(new KeyBinding(Keys.F4)),
	TASK_RETREAT(new KeyBinding(Keys.F5)),
	TASK_CANCEL(new KeyBinding(Keys.F6)),
	;
	
	private KeyBindingPair defaults;
	private KeyBindingPair bindings;
	private String label;
	
	/**
	 * The one-key form: the secondary KeyBinding() holds -1, fails isValid and so never matches.
	 */
	TaskShortcut(KeyBinding defaultBinding) {
		this(defaultBinding, new KeyBinding());
	}
	
	TaskShortcut(KeyBinding defaultPrimaryBinding, KeyBinding defaultSecondaryBinding) {
		this.defaults = new KeyBindingPair().setPrimary(defaultPrimaryBinding).setSecondary(defaultSecondaryBinding);
		this.refresh();
	}
	
	public final void bindTo(Runnable actor) {
		// The pair's listener is a capture listener on the root, so it sees the key before any
		// widget under it.
		bindings.bindTo(GameStage.getInstance().getRoot(), actor);
	}
	
	@Override
	public final KeyBindingPair getBindings() {
		return bindings;
	}
	
	@Override
	public final void refresh() {
		// Reset in place, so listeners attached before this call follow the new bindings.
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
