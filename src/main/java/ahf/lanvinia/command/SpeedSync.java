/*
 * Publishes every received float to the public influence registry, whose subscriptions are tied to
 * Channels.disposeSignal.
 */
package ahf.lanvinia.command;

import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Module;
import ahf.gdx.event.PredicateRegistry;
import ahf.gdx.serial.DataReader;

public final strictfp class SpeedSync extends Module {
    public final PredicateRegistry<Float> influence = new PredicateRegistry<>(Channels.disposeSignal);
    
    @Override protected final void receive(final DataReader sr) {
        influence.publish(sr.readFloat());
    }
}
