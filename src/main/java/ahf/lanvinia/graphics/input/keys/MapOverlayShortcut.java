/*
 * Bindings that switch map overlays, each with one default key and an unbound secondary. Several
 * overlays share a key and differ only by modifier, such as G, Shift+G, Alt+G and Ctrl+G. This
 * works because KeyBinding demands an exact modifier match.
 */
package ahf.lanvinia.graphics.input.keys;

import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.Input.Keys;

public strictfp enum MapOverlayShortcut implements Shortcut {
	MAP_COUNTRIES(new KeyBinding(Keys.C)),
	MAP_RELIEF(new KeyBinding(Keys.X).withShift()),
	MAP_DIPLOMACY(new KeyBinding(Keys.X)),
	MAP_ECONOMY(new KeyBinding(Keys.G)),
	MAP_POPULATION(new KeyBinding(Keys.P)),
	MAP_MILITARY(new KeyBinding(Keys.M)),
	MAP_COUNTRY_ECONOMY(new KeyBinding(Keys.G).withShift()),
	MAP_COUNTRY_POPULATION(new KeyBinding(Keys.P).withShift()),
	MAP_GDP_PER_CAPITA(new KeyBinding(Keys.G).withAlt()),
	MAP_ECONOMY_GROWTH(new KeyBinding(Keys.G).withControl()),
	MAP_POPULATION_GROWTH(new KeyBinding(Keys.A).withControl()),
	;
	
	private KeyBindingPair defaults;
	private KeyBindingPair bindings;
	private String label;
	
	MapOverlayShortcut(KeyBinding defaultBinding) {
		this(defaultBinding, new KeyBinding());
	}
	
	MapOverlayShortcut(KeyBinding defaultPrimaryBinding, KeyBinding defaultSecondaryBinding) {
		this.defaults = new KeyBindingPair().setPrimary(defaultPrimaryBinding).setSecondary(defaultSecondaryBinding);
		this.refresh();
	}
	
	public final void bindTo(Runnable actor) {
		// Attaches to the stage root; pairs built with the public constructor use capture
		// listeners, so these fire before widgets below the root get the key.
		bindings.bindTo(GameStage.getInstance().getRoot(), actor);
	}
	
	@Override
	public final KeyBindingPair getBindings() {
		return bindings;
	}
	
	@Override
	public final void refresh() {
		// The call from the constructor finds bindings null and copies the defaults; later calls
		// reset the pair in place for listeners already attached.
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
