/*
 * Receives broadcast data whose first varint picks a SyncType. For SYNC_CHECK, the rest of the
 * reader goes to the current scenario's match state. Any error is logged and does not propagate.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.SavedScenario;
import lanvinia.dispatch.Module;
import ahf.gdx.serial.DataReader;
import com.badlogic.gdx.Gdx;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

public final strictfp class BroadcastReceiver extends Module {
    /**
     * Overridden only to make sending callable from outside as a public method; the data goes
     * straight to the base implementation.
     */
    @Override public final CompletableFuture<Void> transmitMessage(final ByteArrayOutputStream... data) {
        return super.transmitMessage(data);
    }
    
    @Override protected final void receive(final DataReader sr) {
        try {
            // An index past the end of SyncType.VALUES throws here and ends up in the catch below
            // as a logged error.
            switch (SyncType.VALUES[sr.readVarInt(true)]) {
            case SYNC_CHECK:
                final SavedScenario scenario = GameApp.gameInfo;
                // Dropped silently when there is no scenario or no match state.
                if (scenario != null && scenario.getMatchState() != null) scenario.getMatchState().receiveCheck(sr);
                break;
            }
        } catch (final Throwable exc) { Gdx.app.error("BROADCAST", "Error while receiving broadcast data", exc); }
    }
}
