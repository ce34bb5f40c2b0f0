/*
 * Sends byte streams somewhere asynchronously and reports completion through a CompletableFuture.
 * Each default method builds one stream and hands it to transmit: one serializes a MessageWriter
 * into a fresh NodeRoot, the other wraps several streams in a ChainedOutputStream.
 */
package ahf.gdx.serial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/**
 * An object that can transmit a ByteArrayOutputStream to somewhere.
 */
public interface StreamSender {
    
    public CompletableFuture<Void> transmit(ByteArrayOutputStream stream);
    
    public default CompletableFuture<Void> transmitMessage(MessageWriter data) {
        NodeRoot root = new NodeRoot();
        try {
            data.send(root);
        } catch (IOException ex) {
            // When serialization fails, the caller gets an already-failed future carrying the
            // IOException, and transmit is not called.
            return CompletableFuture.failedFuture(ex);
        }
        return this.transmit(root.getNode());
    }
    
    public default CompletableFuture<Void> transmitAll(ByteArrayOutputStream ... streams) {
        return transmit(new ChainedOutputStream(streams));
    }
    
}
