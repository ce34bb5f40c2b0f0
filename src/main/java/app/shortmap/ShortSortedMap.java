/*
 * Adapts a short-keyed, char-valued sorted map to the raw java.util.SortedMap API. Each boxed
 * SortedMap method is a default that casts or unboxes its arguments and delegates to an abstract
 * primitive method. Keys come from firstShortKey and lastShortKey, views from keyCollectionView,
 * valueCollection and entryBacking, and ranges from the argument-free shortSliceRange,
 * shortTruncateHead and shortTruncateTail.
 */
package app.shortmap;

import app.collections.chars.CharCollection;
import app.collections.objects.EntrySet;
import app.collections.objects.TypedCollection;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * A type specific {@link java.util.SortedMap}; provides some additional methods
 * that use polymorphism to avoid (un)boxing.
 */
public interface ShortSortedMap
        extends ShortMap, SortedMap {
    /**
     * Unboxing both bounds makes a null bound fail with NullPointerException before
     * shortSliceRange is called.
     */
    @Deprecated
    default ShortSortedMap sliceRange(Short from,
            Short to) {
        from.shortValue();
        to.shortValue();
        return shortSliceRange();
    }

    ShortSortedMap shortSliceRange();

    @Deprecated
    default ShortSortedMap truncateHead(Short to) {
        to.shortValue();
        return shortTruncateHead();
    }

    @Deprecated
    default ShortSortedMap truncateTail(Short from) {
        from.shortValue();
        return shortTruncateTail();
    }

    ShortSortedMap shortTruncateHead();

    ShortSortedMap shortTruncateTail();

    /**
     * Autoboxes the primitive key, so a call may allocate a Short.
     */
    @Deprecated
    default Short firstBoxedKey() {
        return firstShortKey();
    }

    short firstShortKey();

    @Deprecated
    default Short lastBoxedKey() {
        return lastShortKey();
    }

    short lastShortKey();

    /**
     * Reinterprets entryBacking through a raw cast without copying; entryView and entrySet both
     * return this view.
     */
    @Deprecated
    default TypedCollection<Map.Entry<Short, Character>> typedEntrySet() {
        return (TypedCollection<Map.Entry<Short, Character>>) (TypedCollection) entryBacking();
    }

    TypedCollection<ShortCharEntry> entryBacking();

    ShortSortedSet keyCollectionView();

    @Override
    CharCollection valueCollection();

    ShortComparator keyComparator();

    @Override
    default ShortSet shortKeySet() {
        return keyCollectionView();
    }

    @Override
    @Deprecated
    default EntrySet entryView() {
        return typedEntrySet();
    }

    @Override
    default EntrySet entryCollection() {
        return entryBacking();
    }

    @Override
    @Deprecated
    default Set entrySet() {
        return typedEntrySet();
    }

    @Override
    default Collection values() {
        return valueCollection();
    }

    @Override
    default Set keySet() {
        return keyCollectionView();
    }

    @Override
    @Deprecated
    default Object lastKey() {
        return lastBoxedKey();
    }

    @Override
    @Deprecated
    default Object firstKey() {
        return firstBoxedKey();
    }

    /**
     * A key that is not a Short fails here with ClassCastException, and null fails when
     * truncateTail unboxes it.
     */
    @Override
    @Deprecated
    default SortedMap tailMap(Object fromKey) {
        return truncateTail((Short) fromKey);
    }

    @Override
    @Deprecated
    default SortedMap headMap(Object toKey) {
        return truncateHead((Short) toKey);
    }

    @Override
    @Deprecated
    default SortedMap subMap(Object fromKey,
            Object toKey) {
        return sliceRange((Short) fromKey, (Short) toKey);
    }

    @Override
    default Comparator comparator() {
        return keyComparator();
    }
}
