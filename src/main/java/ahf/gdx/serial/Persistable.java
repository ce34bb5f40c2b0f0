package ahf.gdx.serial;

/**
 * Marks classes that write themselves through a public method named
 * <em>write</em> taking a single DataWriter, found by reflection.
 */
public interface Persistable {}
