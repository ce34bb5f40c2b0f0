/*
 * Pairs two alternative bindings for one action, and a key triggers the action if either one
 * matches. The pair saves and loads both bindings under "<key>-1" and "<key>-2". bindTo attaches a
 * listener that holds this pair and checks matches on each key.
 */
package ahf.lanvinia.graphics.input.keys;

import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public final strictfp class KeyBindingPair {
	private KeyBinding primaryBinding = new KeyBinding();
	private KeyBinding secondaryBinding = new KeyBinding();
	/**
	 * Chooses a capture listener (true) or a normal listener in bindTo; the public constructor and
	 * copy give true, and DEFAULT gives false.
	 */
	private boolean useCapture;
	
	public KeyBindingPair() {
		this.useCapture = true;
	}
	
	private KeyBindingPair(boolean useCapture) {
		this.useCapture = false;
	}
	
	public final void addBindings(String key, PropertyMap propertyMap) {
		// For the key KEY_PAUSE these read KEY_PAUSE-1 and KEY_PAUSE-2, the same names that
		// publishBindings writes.
		primaryBinding.registerWith(key + "-1", propertyMap);
		secondaryBinding.registerWith(key + "-2", propertyMap);
	}
	
	public final void publishBindings(String key, PropertyMap propertyMap) {
		KeyBinding one = primaryBinding;
		propertyMap.putJson(key + "-1", one);
		KeyBinding two = secondaryBinding;
		propertyMap.putJson(key + "-2", two);
	}
	
	public final KeyBindingPair setPrimary(KeyBinding binding) {
		this.primaryBinding = binding;
		return this;
	}
	
	public final KeyBindingPair setSecondary(KeyBinding binding) {
		this.secondaryBinding = binding;
		return this;
	}
	
	public final KeyBinding getPrimary() {
		return primaryBinding;
	}
	
	public final KeyBinding getSecondary() {
		return secondaryBinding;
	}
	
	public final KeyBindingPair bindTo(Actor actor, Runnable action) {
		InputListener listener = new BindingListener(this, action);
		if (useCapture) {
			// Capture listeners on an ancestor see the key before the focused actor below it does.
			actor.addCaptureListener(listener);
		} else {
			actor.addListener(listener);
		}
		return this;
	}
	
	public final boolean matches(int keycode) {
		return primaryBinding.matches(keycode) || secondaryBinding.matches(keycode);
	}
	
	/**
	 * Puts copies of the given pair's bindings into this pair, so the listeners bound to this pair
	 * follow them.
	 */
	public final KeyBindingPair resetTo(KeyBindingPair from) {
		return setPrimary(from.primaryBinding.copy()).setSecondary(from.secondaryBinding.copy());
	}

	public final KeyBindingPair copy() {
		return new KeyBindingPair().setPrimary(primaryBinding.copy()).setSecondary(secondaryBinding.copy());
	}
	
	/**
	 * Escape or Back, heard through a normal listener.
	 */
	public static final KeyBindingPair DEFAULT = new KeyBindingPair(false).setPrimary(new KeyBinding(Keys.ESCAPE)).setSecondary(new KeyBinding(Keys.BACK));
}
