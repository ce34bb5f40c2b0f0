package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.ValueModule;
import ahf.gdx.event.BiPredicateRegistry;
import ahf.gdx.collect.MutableEntry;
import ahf.gdx.serial.DataReader;

import java.util.function.BiConsumer;

/**
 * Sends a scale value set by the player towards another country.
 */
public final strictfp class ScaleCommand extends ValueModule<BiConsumer<Byte, Float>> {

    /** Registry of listeners called when a scale command is received */
    public final BiPredicateRegistry<MutableEntry<Country, Country>, Float> changes
            = new BiPredicateRegistry<>(Channels.disposeSignal);


    /** Sends the given scale.
     * @param priority The index of the other country
     * @param scale The new player's scale
     */
    public void dispatch(byte priority, float scale) {
        value.accept(priority, scale);
    }


    /* RECEIVE */

    @Override @SuppressWarnings("MethodOnlyUsedFromInnerClass")
    public void receive(DataReader stream) {

        // read the message data
        byte id = stream.readByte();
        byte priority = stream.readByte();
        float scale = stream.readFloat();

        // publish the updated scale to the listeners
        Country target = GameApp.mapView.countryById(id);
        Country enemy = GameApp.mapView.countryById(priority);

        if(GameApp.gameInfo.hasBlackbox())
            GameApp.gameInfo.getMatchState().transfer(target, enemy, scale);

        changes.publish(new MutableEntry<>(target, enemy), scale);
    }


    /* BUILD */

    @Override
    protected BiConsumer<Byte, Float> loadCloud() {
        return (priority, scale) -> transmitMessage(e -> {
            e.writeByte(Country.player.getIndex());
            e.writeByte(priority);
            e.writeFloat(scale);
        });
    }

    @Override
    protected BiConsumer<Byte, Float> loadGuest() {
        return (priority, scale) -> {};
    }

    @Override
    protected BiConsumer<Byte, Float> buildMessage() {
        return (priority, scale) -> {};
    }

}
