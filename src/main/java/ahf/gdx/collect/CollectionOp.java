/*
 * Applied by DeferredCollection.flush to one queued object and the backing collection.
 */
package ahf.gdx.collect;

import java.util.Collection;

interface CollectionOp {

    <T> void apply(T obj, Collection<T> collection);

}
