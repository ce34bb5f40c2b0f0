/*
 * Lists the sync kinds that BroadcastReceiver looks up by the varint index it reads first.
 */
package ahf.lanvinia.command;

public strictfp enum SyncType {
    SYNC_CHECK(0);
    
    /**
     * Indexed by position, so a constant's place in this list is its wire value.
     */
    public static SyncType[] VALUES = values();
    
    /**
     * The id argument is discarded, so only declaration order decides the wire value.
     */
    SyncType(final int id) {}
}
