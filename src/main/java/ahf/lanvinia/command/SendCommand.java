package ahf.lanvinia.command;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import lanvinia.dispatch.AsyncReply;
import lanvinia.dispatch.Dispatcher;
import ahf.gdx.serial.DataReader;

import java.util.concurrent.CompletableFuture;

/**
 * Sends a single value and waits for the response,
 * which is read as a {@link SavedScenario}.
 */
public final strictfp class SendCommand extends AsyncReply {

    /**
     * Sends the given value.
     * It returns a future that completes when the reply is received.
     */
    public CompletableFuture<SavedScenario> sendTick(long amount) {
        replaceFuture();
        super.transmitMessage(e -> e.writeLong(amount));
        return getFuture();
    }


    /** Deserializes {@link SavedScenario} data from the network message. */
    @Override protected SavedScenario parse(DataReader stream) {
        Dispatcher.frameListeners.startBuffering();
        return GameAssets.getScenarios().readScenario(stream);
    }
}
