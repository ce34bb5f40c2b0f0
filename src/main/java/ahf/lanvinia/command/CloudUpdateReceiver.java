/*
 * Receives cloud game states, checks each against a CRC and hands it to a listener. States that
 * arrive after startBuffering and before a listener is set are queued, then delivered in arrival
 * order once setListener gets a non-null listener. All the methods that touch listener and pending
 * are synchronized on this object, so queueing and draining do not interleave.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.ServerErrorCode;
import lanvinia.dispatch.Module;
import ahf.lanvinia.engine.SyncHandler;
import ahf.gdx.collect.MutableEntry;
import ahf.gdx.serial.DataReader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.compression.CRC;

import java.util.function.BiConsumer;

public final strictfp class CloudUpdateReceiver extends Module {
    private final CRC crc = new CRC();
    /**
     * Counts consecutive CRC mismatches and is reset by the first state that matches.
     */
    private int retryCount;
    
    /**
     * Null except between startBuffering and the next non-null listener. While both this and
     * listener are null, dispatched states are dropped.
     */
    private Queue<MutableEntry<Integer, DataReader>> pending;
    private BiConsumer<Integer, DataReader> listener;
    
    @Override protected final void receive(final DataReader sr) {
        // The sent CRC is compared with a checksum the reader computes using this object's CRC
        // instance.
        final int crc1 = sr.readVarInt(false), crc2 = sr.checksum(this.crc);
        // syncCount is read even when the CRC fails, because a retry passes it to requestSync.
        final int syncCount = sr.readVarInt(true);
        if (crc1 != crc2) {
            // Mismatches with counts 0 to 9 request a resync, so ten retries happen and the
            // eleventh mismatch in a row exits with an error.
            if (retryCount++ < 10) {
                Gdx.app.error("CLOUD UPDATE", "CRC doesn't match: retry");
                SyncHandler.requestSync(syncCount);
            } else {
                Gdx.app.error("CLOUD UPDATE", "CRC doesn't match: abort");
                GameApp.exitWithError(ServerErrorCode.UNEXPECTED_ERROR);
            }
            return;
        } else retryCount = 0;
        
        dispatch(syncCount, sr);
    }
    
    /**
     * A listener takes priority; the state is buffered only when no listener is set and buffering
     * is on.
     */
    public final synchronized void dispatch(final int syncCount, final DataReader cloudState) {
        if (listener != null) listener.accept(syncCount, cloudState);
        else if (pending != null) pending.addLast(new MutableEntry<>(syncCount, cloudState));
    }
    
    /**
     * Setting null only clears the listener and keeps any queue, so states go on buffering. A
     * non-null listener first gets every queued state in order and then buffering ends.
     */
    public final synchronized void setListener(final BiConsumer<Integer, DataReader> cloudReceived) {
        listener = cloudReceived;
        if (cloudReceived != null && pending != null) {
            while (!pending.isEmpty()) {
                final MutableEntry<Integer, DataReader> recentState = pending.removeFirst();
                cloudReceived.accept(recentState.getKey(), recentState.getValue());
            }
            clearPending();
        }
    }
    
    private synchronized void clearPending() {
        pending = null;
    }
    
    /**
     * Drops the current listener and starts a fresh, empty queue, discarding anything queued
     * before.
     */
    public final synchronized void startBuffering() {
        listener = null;
        pending  = new Queue<>();
    }
}
