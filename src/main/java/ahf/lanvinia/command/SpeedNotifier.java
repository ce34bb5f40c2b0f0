/*
 * Sets the engine's game speed. applyZoom hands a float to the consumer held in value: the guest
 * and build consumers set the speed on the engine directly, while the cloud consumer only sends
 * the float. receive applies a speed from the server unless the engine is missing, offline or
 * saving.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import lanvinia.dispatch.ValueModule;
import ahf.gdx.serial.DataReader;

import java.util.function.Consumer;

public final class SpeedNotifier extends ValueModule {
    public final void applyZoom(final float zoom) {
        ((Consumer<Float>) value).accept(zoom);
    }
    
    @Override protected final void receive(final DataReader sr) {
        // On an early return the float is left unread.
        if (GameApp.engine == null || !GameApp.engine.getMode().isOnline() || GameApp.engine.isSaving()) return;
        GameApp.engine.setSpeed(sr.readFloat());
    }
    
    
    @Override protected final Consumer<Float> loadGuest() {
        // The engine is bound when this method reference is created, so a null engine then throws
        // at once.
        return GameApp.engine::setSpeed;
    }
    @Override protected final Consumer<Float> loadCloud() {
        // Nothing is set locally here; the speed changes only when a message comes back through
        // receive.
        return (final Float zoom) -> super.transmitMessage(sw -> sw.writeFloat(zoom));
    }
    @Override protected final Consumer<Float> buildMessage() {
        return GameApp.engine::setSpeed;
    }
}
