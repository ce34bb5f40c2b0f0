/*
 * Receives a pair of varints, keeps them as the latest values and publishes them to listeners tied
 * to Channels.disposeSignal.
 */
package ahf.lanvinia.command;

import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Module;
import lanvinia.graphics.ui.GameStage;
import ahf.gdx.event.BiPredicateRegistry;
import ahf.gdx.event.Subscription;
import ahf.gdx.serial.DataReader;

import java.util.function.BiConsumer;

public final strictfp class IntPairSync extends Module {
    private final BiPredicateRegistry<Integer, Integer> pairs = new BiPredicateRegistry<>(Channels.disposeSignal);
    /**
     * Hold the last received pair and start at 0.
     */
    public int first, second;
    
    @Override protected final void receive(final DataReader sr) {
        // Both fields are assigned before publish runs, so listeners that read them see the new
        // pair; first is read from the stream before second.
        pairs.publish(first = sr.readVarInt(true), second = sr.readVarInt(true));
    }
    
    public final Subscription addListener(final BiConsumer<Integer, Integer> listener) {
        return pairs.subscribeDirect(listener, GameStage.getInstance());
    }
}
