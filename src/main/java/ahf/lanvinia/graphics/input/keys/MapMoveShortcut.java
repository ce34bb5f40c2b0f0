/*
 * Bindings for the four map scrolling directions, with WASD as primary and the arrow keys as
 * secondary; callers check keys through matches, since no listener is attached here.
 */
package ahf.lanvinia.graphics.input.keys;

import com.badlogic.gdx.Input.Keys;

public strictfp enum MapMoveShortcut implements Shortcut {
	MAP_UP(new KeyBinding(Keys.W), new KeyBinding(Keys.UP)),
	MAP_DOWN(new KeyBinding(Keys.S), new KeyBinding(Keys.DOWN)),
	MAP_RIGHT(new KeyBinding(Keys.D), new KeyBinding(Keys.RIGHT)),
	MAP_LEFT(new KeyBinding(Keys.A), new KeyBinding(Keys.LEFT)),
	;
	
	private KeyBindingPair defaults;
	private KeyBindingPair bindings;
	private String label;
	
	MapMoveShortcut(KeyBinding defaultPrimaryBinding, KeyBinding defaultSecondaryBinding) {
		this.defaults = new KeyBindingPair().setPrimary(defaultPrimaryBinding).setSecondary(defaultSecondaryBinding);
		this.refresh();
	}
	
	@Override
	public final KeyBindingPair getBindings() {
		return bindings;
	}
	
	public final boolean matches(int keycode) {
		return bindings.matches(keycode);
	}
	
	@Override
	public final void refresh() {
		// Replaces the pair with a fresh copy of the defaults; matches reads the field on each
		// call, so it sees the new pair at once.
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
