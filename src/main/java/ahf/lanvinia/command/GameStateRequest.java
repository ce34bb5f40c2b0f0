/*
 * Sends a BestWinMetadata to the server and returns a future for its ResultCode. A fresh future is
 * set before the metadata is written out with its own write method.
 */
package ahf.lanvinia.command;

import ahf.lanvinia.app.BestWinMetadata;
import lanvinia.dispatch.ResultCode;
import lanvinia.dispatch.StatusReply;

import java.util.concurrent.CompletableFuture;

public final strictfp class GameStateRequest extends StatusReply {
    public final CompletableFuture<ResultCode> send(final BestWinMetadata bwmd) {
        final CompletableFuture<ResultCode> ftr = replaceFuture();
        transmitMessage(bwmd::write);
        return ftr;
    }
}
