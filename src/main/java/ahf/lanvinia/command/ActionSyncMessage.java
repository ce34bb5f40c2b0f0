/*
 * Lets a country be defeated locally, or defeated and reported to the server. apply hands the
 * country to whichever consumer is held in value. The three factory methods each build one such
 * consumer, and every one of them ends by calling engine.defeat. The cloud consumer, and the guest
 * consumer when the game mode is online, first send a message holding the country index as a byte
 * and the current turn as a varint. Incoming messages are read by receive but change nothing.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.ValueModule;
import ahf.gdx.serial.DataReader;

import java.util.function.Consumer;

public final class ActionSyncMessage extends ValueModule {
    public final void apply(final Country hostLander) {
        ((Consumer<Country>) value).accept(hostLander);
    }
    
    /**
     * Reads nothing from the reader, so an incoming message of this type has no local effect.
     */
    @Override protected final void receive(final DataReader sr) {
        
    }
    
    
    @Override protected final Consumer<Country> loadGuest() {
        return (final Country ctr) -> {
            // Online mode sends the country index and turn before the defeat; offline mode only
            // defeats locally.
            if (GameApp.engine.getMode().isOnline()) {
                ((Consumer<Country>) (final Country ctr2) -> {
                    // The turn is read before defeat runs, so the message carries the turn as it
                    // stood before the defeat was applied.
                    final int lastSave = GameApp.engine.getTurn();
                    transmitMessage(sw -> {
                        sw.writeByte(ctr2.getIndex());
                        sw.writeVarint(lastSave);
                    });
                    GameApp.engine.defeat(ctr2);
                }).accept(ctr);
            } else GameApp.engine.defeat(ctr);
        };
    }
    @Override protected final Consumer<Country> loadCloud() {
        return (final Country ctr) -> {
            // Same order as the online guest branch: capture the turn, send byte index plus varint
            // turn, then defeat locally.
            final int lastSave = GameApp.engine.getTurn();
            transmitMessage(sw -> {
                sw.writeByte(ctr.getIndex());
                sw.writeVarint(lastSave);
            });
            GameApp.engine.defeat(ctr);
        };
    }
    @Override protected final Consumer<Country> buildMessage() {
        // Defeats without sending anything.
        return GameApp.engine::defeat;
    }
}
