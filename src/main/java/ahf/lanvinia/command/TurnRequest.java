/*
 * Requests the data for a turn number and returns a future for it. A request for a turn no higher
 * than the last one asked for gets a future already completed with null, without a message. The
 * reply's reader itself is the result.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import lanvinia.dispatch.AsyncReply;
import lanvinia.dispatch.Channels;
import ahf.gdx.serial.DataReader;

import java.util.concurrent.CompletableFuture;

public final class TurnRequest extends AsyncReply {
    private int maxTurn;
    
    public TurnRequest() {
        // Each mainSignal resets the highest requested turn to -1, so every turn can be requested
        // again. Before the first reset it is 0, so a request for turn 0 returns null.
        GameApp.runWhenCreated(() -> Channels.mainSignal.subscribeDirect(() -> maxTurn = -1));
    }
    
    public final CompletableFuture<DataReader> requestTurn(final int turnNr) {
        // With maxTurn at 5, asking for 5 or below returns null at once, while asking for 6 sends
        // a request and raises maxTurn to 6.
        if (turnNr <= maxTurn) return CompletableFuture.completedFuture(null);
        maxTurn = turnNr;
        final CompletableFuture<DataReader> turnData = replaceFuture();
        transmitMessage(sw -> sw.writeVarint(turnNr));
        return turnData;
    }
    
    @Override protected final Object parse(final DataReader sr) {
        // Returns the reader without copying, so callers read the turn data from where parsing
        // left off.
        return sr;
    }
}
