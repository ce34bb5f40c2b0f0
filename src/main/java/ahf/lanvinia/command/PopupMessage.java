/*
 * Sends a SerializableList through the inherited transmitMessage and returns its future. Incoming
 * messages are not handled here.
 */
package ahf.lanvinia.command;

import lanvinia.dispatch.Module;
import lanvinia.graphics.ui.SerializableList;

import java.util.concurrent.CompletableFuture;

public final strictfp class PopupMessage extends Module {
    public final CompletableFuture<Void> send(final SerializableList popupList) {
        return super.transmitMessage(popupList);
    }
}
