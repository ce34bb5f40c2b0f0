/*
 * Requests a yes-or-no answer from the server and returns it as a future, with false as the
 * default value and one boolean as the parsed reply.
 */
package ahf.lanvinia.command;

import lanvinia.dispatch.AsyncReply;
import ahf.gdx.serial.DataReader;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

public final class BooleanRequest extends AsyncReply {
    @Override protected final Boolean defaultValue() { return false; }
    
    public final CompletableFuture<Boolean> takeFuture() {
        // The future is replaced before the empty request is sent, so the reply completes this
        // call's future and not an earlier one.
        final CompletableFuture<Boolean> ftr = replaceFuture();
        super.transmitMessage(new ByteArrayOutputStream[0]);
        return ftr;
    }
    
    @Override protected final Object parse(final DataReader sr) {
        return sr.readBoolean();
    }
}
