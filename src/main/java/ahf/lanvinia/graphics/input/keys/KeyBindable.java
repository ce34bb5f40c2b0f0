/*
 * Named items whose display label is looked up in the options language bundle under their name();
 * loadBinding sets only that label.
 */
package ahf.lanvinia.graphics.input.keys;

import ahf.lanvinia.app.Language;
import ahf.gdx.core.Named;

public interface KeyBindable extends Named {
	void setLabel(String newLabel);
	
	default void loadBinding() {
		this.setLabel(Language.getOptionsBundle().get(name()));
	}
}
