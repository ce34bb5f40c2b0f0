/*
 * Keeps research progress in step. apply passes a research node and level to the consumer held in
 * value. The cloud consumer sends progress only for the player's own research and sets it locally
 * for any other owner. The build consumer always sets it locally, and the guest consumer ignores
 * it. receive reads an owner index, a research index and a progress float, then advances that
 * research.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.RefreshingValueModule;
import ahf.lanvinia.tech.Research;
import ahf.gdx.serial.DataReader;

import java.util.function.BiConsumer;

public final class ProvinceUpdate extends RefreshingValueModule {
    public final void apply(final Research technology, final float level) {
        ((BiConsumer<Research, Float>) value).accept(technology, level);
    }
    
    @Override public final void receive(final DataReader sr) {
        final Country ctr = GameApp.mapView.countryById(sr.readByte());
        // The research index is looked up in the tech tree of the country named by the first byte.
        final Research tech = ctr.getTechTree().getNode(sr.readVarInt(true));
        setProgress(tech, sr.readFloat());
    }
    
    protected final void setProgress(final Research tech, final float newProgress) {
        // Every path that changes progress goes through advanceTo.
        tech.advanceTo(newProgress);
    }
    
    
    @Override protected final BiConsumer<Research, Float> loadGuest() {
        return (final Research tech, final Float p) -> {};
    }
    @Override protected final BiConsumer<Research, Float> loadCloud() {
        return (final Research tech, final Float p) -> {
            // getGame returns the owner country here; other owners' progress is set locally and
            // never sent.
            if (tech.getGame() != Country.player) { setProgress(tech, p); return; }
            
            transmitMessage(sw -> {
                sw.writeByte(tech.getGame().getIndex());
                sw.writeVarint(tech.getIndex());
                // The Float is unboxed to write it, so a null level throws here.
                sw.writeFloat(p);
            });
        };
    }
    @Override protected final BiConsumer<Research, Float> buildMessage() {
        // The Float is unboxed when passed to setProgress, so a null level fails.
        return this::setProgress;
    }
}
