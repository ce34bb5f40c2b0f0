package ahf.lanvinia.app;

import ahf.gdx.core.Named;
import ahf.gdx.serial.PropertyMap;

/**
 * A named setting persisted in a PropertyMap under a string key.
 */
public interface Configurable<T> extends Named {
    /** Reads the provided key-value map and configures this instance. */
    void load(String property, PropertyMap properties);

    /** Stores the configurations of this instance into the provided key-value map. */
    void save(String property, PropertyMap properties);

    /** Loads the configurations with the name of this instance as the key. */
    default void load(PropertyMap map) {
        load(name(), map);
    }

    /** Saves the configurations with the name of this instance as the key. */
    default void save(PropertyMap map) {
        save(name(), map);
    }

    default String getDisplayName() {
        String key = name();
        String display = Language.getOptionsBundle().get(key);
        // Falls back to the raw name when the options bundle has no entry for it.
        return display == null ? key : display;
    }
}
