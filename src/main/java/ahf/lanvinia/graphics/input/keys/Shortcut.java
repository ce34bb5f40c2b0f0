/*
 * An action whose key pair register resets to defaults and then overlays with stored bindings, and
 * which registerBindings saves back under its name.
 */
package ahf.lanvinia.graphics.input.keys;

import ahf.gdx.serial.PropertyMap;

public interface Shortcut extends KeyBindable {
	KeyBindingPair getBindings();
	void refresh();
	
	default void register(PropertyMap propertyMap) {
		refresh();
		getBindings().addBindings(name(), propertyMap);
	}
	
	default void registerBindings(PropertyMap propertyMap) {
		getBindings().publishBindings(name(), propertyMap);
	}
}
