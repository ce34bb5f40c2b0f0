package ahf.gdx.shape;

/**
 * A composite Shape indicates that the current shape is made up of at least one
 * other, possibly different shape.
 */
public interface Composite {
}
