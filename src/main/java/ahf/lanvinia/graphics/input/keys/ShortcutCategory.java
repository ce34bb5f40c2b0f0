package ahf.lanvinia.graphics.input.keys;

import ahf.gdx.serial.PropertyMap;

/**
 * Groups the shortcuts for the options screen; labels stay null until refreshAll runs.
 */
public strictfp enum ShortcutCategory implements KeyBindable {
	TASK(TaskShortcut.values()),
	SQUAD_SELECTION(SquadSelectionShortcut.values()),
	MAP_MOVEMENT(MapMoveShortcut.values()),
	MAP_OVERLAY(MapOverlayShortcut.values()),
	OTHER(OtherShortcut.values());
	
	private Shortcut[] shortcuts;
	private String label;
	
	/**
	 * Each category reads values() of its shortcut enum, so creating the categories creates every
	 * listed shortcut, each starting on its defaults.
	 */
	ShortcutCategory(Shortcut[] shortcuts) {
		this.shortcuts = shortcuts;
	}
	
	public static void refreshAll() {
		// loads the labels of all categories and their shortcuts from the language bundle
		for (ShortcutCategory category : values()) {
			category.loadBinding();
			for (Shortcut action : category.shortcuts) {
				action.loadBinding();
			}
		}
	}
	
	public static void registerAll(PropertyMap propertyMap) {
		// resets every shortcut to its defaults, then applies the bindings stored in the propertyMap
		for (ShortcutCategory category : values()) {
			for (Shortcut action : category.shortcuts) {
				action.register(propertyMap);
			}
		}
	}
	
	public final Shortcut[] getShortcuts() {
		return shortcuts;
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
