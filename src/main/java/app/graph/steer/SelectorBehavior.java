package app.graph.steer;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

/**
 * Base class for behaviors that pick a single behavior to execute from a
 * {@link BehaviorList} every update cycle.
 * 
 */
public abstract class SelectorBehavior extends SteeringBehavior<Vector2> {
    protected BehaviorList list;

    /**
     * -1 means no behavior in the list produced a force this cycle.
     */
    protected int selectedIndex = -1;

    /**
     * Together with the package-private constructor, this keeps subclasses inside this package.
     */
    private SelectorBehavior() {
        super(null);
    }

    /** Sets the list of behaviors to choose from. */
    public final void setBehaviorList(BehaviorList list) {
        // Must be set before the first steering update, which calls list.size().
        this.list = list;
    }

    /**
     * Returns the index of the {@link BehaviorList} that produced the steering
     * forces used in the current update cycle.
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /** Constructor for subclasses in this package; the argument is ignored. */
    SelectorBehavior(byte unused) {
        this();
    }
}
