/*
 * Keeps per-country economy trends in step. send passes a CountryEconomy to the consumer held in
 * value. For the player's own economy, the cloud consumer sends the country index and three trend
 * values as floats. For any other economy it copies the trends locally, as the build consumer
 * always does. receive reads a country index and lets that country's economy read its trends from
 * the rest of the message.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryEconomy;
import lanvinia.dispatch.RefreshingValueModule;
import ahf.gdx.serial.DataReader;

import java.util.function.Consumer;

public final class EventMessage extends RefreshingValueModule {
    public final void send(final CountryEconomy sub) {
        ((Consumer<CountryEconomy>) value).accept(sub);
    }
    
    @Override protected final void receive(final DataReader sr) {
        final Country nat = GameApp.mapView.countryById(sr.readByte());
        // The whole rest of the message is left to readTrends.
        nat.getEconomy().readTrends(sr);
    }
    
    protected final void apply(final CountryEconomy sub) {
        // Copies the trends from the given economy into the economy of the nation it belongs to.
        sub.getNation().getEconomy().copyTrends(sub);
    }
    
    
    @Override protected final Consumer<CountryEconomy> loadGuest() {
        return (final CountryEconomy sub) -> {};
    }
    @Override protected final Consumer<CountryEconomy> loadCloud() {
        return (final CountryEconomy sub) -> {
            // Only the player's economy goes over the wire; other countries' trends are applied on
            // this side.
            if (sub.getNation() != Country.player) apply(sub);
            else transmitMessage(sw -> {
                sw.writeByte(Country.player.getIndex());
                // The double values are narrowed to float for the message, so small differences
                // can be lost.
                sw.writeFloat((float) sub.getGrowthRate());
                sw.writeFloat((float) sub.getTrend());
                sw.writeFloat((float) sub.getVolatility());
            });
        };
    }
    @Override protected final Consumer<CountryEconomy> buildMessage() {
        return this::apply;
    }
}
