package ahf.lanvinia.command;

import lanvinia.dispatch.AsyncReply;
import ahf.gdx.serial.DataReader;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

/**
 * Sends a request with an empty payload
 * and completes when the reply arrives.
 */
public final strictfp class AwaitCommand extends AsyncReply {

    /** Sends the request and returns a future that completes when the response is received */
    public CompletableFuture<Boolean> sendAndAwait() {
        CompletableFuture<Boolean> future = replaceFuture();
        super.transmitMessage(new ByteArrayOutputStream[0]);
        return future;
    }


    /* RECEIVE */

    @Override protected Boolean defaultValue() { return Boolean.TRUE; }
    @Override protected Boolean parse(DataReader stream) { return Boolean.TRUE; }
}
