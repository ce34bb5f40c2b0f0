/*
 * Operation queued by DeferredCollection that removes the given object from the backing
 * collection.
 */
package ahf.gdx.collect;

import java.util.Collection;

final class RemoveOp implements CollectionOp {

    RemoveOp() {

    }

    @Override
    public final strictfp <T> void apply(T obj, Collection<T> collection) {
        collection.remove(obj);
    }

}
