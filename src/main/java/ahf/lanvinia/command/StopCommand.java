package ahf.lanvinia.command;

import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Module;
import ahf.gdx.event.BooleanRegistry;
import ahf.gdx.serial.DataReader;

/**
 * Notifies the registered listeners whenever the command is received.
 */
public final strictfp class StopCommand extends Module {

    /** Registry of listeners called when the stop command is received */
    public final BooleanRegistry listeners = new BooleanRegistry(Channels.disposeSignal);


    /* RECEIVE */

    @Override @SuppressWarnings("MethodOnlyUsedFromInnerClass")
    protected void receive(DataReader stream) {

        listeners.pruneDisposed();
    }
}
