/*
 * Operation queued by DeferredCollection that adds the given object to the backing collection.
 */
package ahf.gdx.collect;

import java.util.Collection;

final class AddOp implements CollectionOp {

    AddOp() {

    }

    @Override
    public final strictfp <T> void apply(T obj, Collection<T> collection) {
        collection.add(obj);
    }

}
