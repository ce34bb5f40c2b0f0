/*
 * Ignores the payload. It disposes the scheduler only on a paused mobile app that is not loaded;
 * in every other case it prunes disposed entries from the shutdown trigger.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import lanvinia.dispatch.Dispatcher;
import lanvinia.dispatch.Module;
import ahf.gdx.serial.DataReader;

public final strictfp class ShutdownMessage extends Module {
    @Override protected final void receive(final DataReader sr) {
        if (!GameApp.isMobile() || GameApp.isLoaded() || !GameApp.isPaused()) { Dispatcher.shutdownTrigger.pruneDisposed(); return; }
        GameApp.scheduler.dispose();
    }
}
