/*
 * Carries diplomatic actions between countries. dispatch passes an action to the consumer held in
 * value. The cloud consumer sends the player as actor plus the target, kind and value, then calls
 * finish. The build consumer resolves the action for the player and applies it locally, and the
 * guest consumer ignores it. receive decodes an action sent by another country and resolves it
 * through ActionKind.resolveReverse.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.diplomacy.ActionKind;
import lanvinia.dispatch.RefreshingValueModule;
import ahf.gdx.serial.DataReader;
import com.badlogic.gdx.Gdx;

import java.util.function.Consumer;

public final class DiplomaticActionMessage extends RefreshingValueModule {
    public final void dispatch(final DiplomaticAction action) {
        ((Consumer<DiplomaticAction>) value).accept(action);
    }
    
    @Override public final void receive(final DataReader sr) {
        // sub is the sending country and obj its target, matching the order loadCloud writes them.
        final Country sub = GameApp.mapView.countryById(sr.readByte());
        final Country obj = GameApp.mapView.countryById(sr.readByte());
        final int type = sr.readVarInt(true);
        // The index must lie from 0 to VALUES.length - 1. With five kinds, an index of 5 is logged
        // and the method returns before reading the float, leaving the rest of the message unread.
        if (type >= ActionKind.VALUES.length || type < 0) { Gdx.app.error("DIPLOMATIC ACTIONS", "Invalid action index ("+type+") for country "+sub); return; }
        final ActionKind action = ActionKind.VALUES[type];
        final float incr = sr.readFloat();
        action.resolveReverse(sub, obj, incr);
    }
    
    
    @Override protected final Consumer<DiplomaticAction> loadGuest() {
        return (final DiplomaticAction action) -> {};
    }
    @Override protected final Consumer<DiplomaticAction> loadCloud() {
        return (final DiplomaticAction action) -> {
            transmitMessage(sw -> {
                sw.writeByte(Country.player.getIndex());
                sw.writeByte(action.getCountry().getIndex());
                // The kind goes out as its ordinal, and receive uses that number to index
                // ActionKind.VALUES.
                sw.writeVarint(action.getType().ordinal());
                sw.writeFloat(action.getValue());
            });
            // finish runs after the send, and nothing here resolves the action locally.
            action.finish();
        };
    }
    @Override protected final Consumer<DiplomaticAction> buildMessage() {
        return (final DiplomaticAction action) -> {
            action.getType().resolveInternal(Country.player, action.getCountry(), action.getValue());
            // The action is resolved against the player's country first and then applied locally.
            action.applyLocally();
        };
    }
}
