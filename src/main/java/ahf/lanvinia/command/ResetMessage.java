package ahf.lanvinia.command;

import lanvinia.dispatch.Module;

import java.util.concurrent.CompletableFuture;

public final strictfp class ResetMessage extends Module {
    /**
     * Declared public here and sends a message with no payload.
     */
    public final CompletableFuture<Void> sendEmpty() {
        return super.transmitMessage();
    }
}
