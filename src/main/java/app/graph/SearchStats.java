/*
 * Counters that PathFinder resets per search: connections examined, heap pushes, peak heap size.
 */
package app.graph;

public final class SearchStats {
    public int neighborVisits;
    public int pushCount;
    public int maxOpenSize;
}
