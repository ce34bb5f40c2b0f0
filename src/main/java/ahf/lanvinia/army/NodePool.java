/*
 * Supplies reusable PathNode objects for paths; reset leaves the fields of a returned node
 * unchanged.
 */
package ahf.lanvinia.army;

import com.badlogic.gdx.utils.Pool;

final class NodePool extends Pool<PathNode> {
    NodePool(final int initialCapacity, final int max) {
        super(32, 32);
    }

    @Override
    protected final void reset(final PathNode mover) {
    }

    @Override
    protected final PathNode newObject() {
        return new PathNode();
    }
}
