package ahf.lanvinia.command;

import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Module;
import lanvinia.graphics.ui.GameStage;
import ahf.gdx.event.PredicateRegistry;
import ahf.gdx.event.Subscription;
import ahf.gdx.serial.DataReader;

import java.util.function.Consumer;

/**
 * Receives an id and publishes it to the subscribers.
 */
public final strictfp class ListenCommand extends Module {

    /** Registry of listeners called when the listen command is received */
    private final PredicateRegistry<Long> subscribers = new PredicateRegistry<>(Channels.disposeSignal);

    /** Latest received id */
    public long lastId = -1;


    /* RECEIVE */

    @Override
    protected void receive(DataReader stream) {
        lastId = stream.readLong();
        subscribers.publish(lastId);
    }


    /**
     * Subscribes a consumer called when an id is received.
     * @param consumer Called with the received id.
     * @return A subscription token
     */
    public Subscription subscribe(Consumer<Long> consumer) {

        // the subscriber is bound to the game stage
        return subscribers.subscribeDirect(consumer, GameStage.getInstance());
    }
}
