/*
 * Holds one key plus the exact Ctrl, Shift and Alt state it needs, with -1 meaning unbound. It
 * loads from and is saved as JSON in a property map, renders itself as text such as "Ctrl + G",
 * and records a new key when handle is called with a pressed key.
 */
package ahf.lanvinia.graphics.input.keys;

import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.utils.UIUtils;
import app.gdx.ui.KeybindingInput.KeyHandler;

public strictfp class KeyBinding implements KeyHandler {
	private int keycode;
	private boolean control;
	private boolean shift;
	private boolean alt;
	
	public KeyBinding() {
		// -1 means no key is bound
		this(-1);
	}
	
	public KeyBinding(int keycode) {
		this.keycode = keycode;
	}
	
	public final void registerWith(String key, PropertyMap propertyMap) {
		propertyMap.ifJsonPresent(key, KeyBinding.class, b -> {
			// A stored key inside 0..255 that has no key name is ignored and the current binding
			// is kept; a stored -1 fails isValid and is copied, so it clears the binding.
			if (b.isValid() && Keys.toString(b.keycode) == null) {
				return;
			}
			this.keycode = b.keycode;
			this.control = b.control;
			this.shift = b.shift;
			this.alt = b.alt;
		});
	}
	
	public final KeyBinding withControl() {
		control = true;
		return this;
	}
	
	public final KeyBinding withShift() {
		shift = true;
		return this;
	}
	
	public final KeyBinding withAlt() {
		alt = true;
		return this;
	}
	
	/**
	 * Modifiers must match exactly: a plain X binding does not fire while Shift is held, which
	 * keeps X and Shift+X apart.
	 */
	public final boolean matches(int keycode) {
		if (isValid()
				&& this.keycode == keycode
				&& control == UIUtils.ctrl()
				&& shift == UIUtils.shift()
				&& alt == UIUtils.alt()) {
			return true;
		}
		return false;
	}
	
	private boolean isValid() {
		return 0 <= keycode && keycode <= 255;
	}
	
	@Override
	public String toString() {
		if (!isValid())
			return "";
		StringBuilder builder = new StringBuilder();
		if (control) {
			builder.append("Ctrl + ");
		}
		if (shift) {
			builder.append("Shift + ");
		}
		if (alt) {
			builder.append("Alt + ");
		}
		builder.append(Keys.toString(keycode));
		return builder.toString();
	}
	
	public final KeyBinding copy() {
		KeyBinding copy = new KeyBinding(keycode);
		copy.control = this.control;
		copy.shift = this.shift;
		copy.alt = this.alt;
		return copy;
	}
	
	@Override
	public String handle(int keycode, boolean ctrl, boolean shift, boolean alt) {
		// Back, Escape and Delete clear the binding, so they cannot be bound. The modifier flags
		// are left as they were, but toString then returns an empty string.
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE || keycode == Keys.DEL || keycode == -1) {
			this.keycode = -1;
			return toString();
		}
		this.keycode = keycode;
		this.control = ctrl;
		this.shift = shift;
		this.alt = alt;
		return toString();
	}
}
