/*
 * Carries army moves, each an area of effect applied at a map location with a contribution,
 * between the local game and the server. moveArmy passes the move to the consumer held in value
 * and then always queues a particle effect on the stage. receive decodes a move from another
 * country, applies it through applyMove and may show an effect. The cloud consumer only sends the
 * move; the build consumer applies it for Country.player; the guest consumer does nothing. The
 * message layout is a country byte, an area index as a varint, a Vector2 target and a float
 * contribution.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.RefreshingValueModule;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.graphics.weapon.AoeParticleEffect;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.ArmyMoveType;
import ahf.gdx.core.TriConsumer;
import ahf.gdx.serial.DataReader;
import com.badlogic.gdx.math.Vector2;

public final class ArmyMoveMessage extends RefreshingValueModule {
    public final void moveArmy(final AreaOfEffect aoe, final Vector2 loc, final float contrib) {
        ((TriConsumer<AreaOfEffect, Vector2, Float>) value).accept(aoe, loc, contrib);
        // The effect level comes from aoe.levelAt(contrib), and it is spawned through runSafely
        // whichever consumer value holds, including the guest one that applies nothing.
        GameStage.runSafely(() -> AoeParticleEffect.spawn(aoe, loc.x, loc.y, aoe.levelAt(contrib)));
    }
    
    @Override public final void receive(final DataReader sr) {
        // Fields are read in the exact order loadCloud writes them: byte, varint, Vector2, float.
        // Changing either side alone shifts every later field.
        final Country sub = GameApp.mapView.countryById(sr.readByte());
        final AreaOfEffect aoe = AreaOfEffect.byIndex(sr.readVarInt(true));
        final Vector2 target = sr.readVector2();
        final float contrib = sr.readFloat();
        // The move is applied before any effect is considered, so the effect condition below only
        // changes visuals.
        applyMove(sub, aoe, target, contrib);
        
        // Headless runs never spawn effects, and neither does a fast-forwarded game. Otherwise
        // nuclear moves always show, and other moves show when the mover isn't the player.
        if (   !GameApp.isHeadless()
            && (   aoe.getEffect() == ArmyMoveType.NUCLEAR
                && !GameApp.engine.isSlow()
               ||  (   !GameApp.engine.isSlow()
                    && !sub.isPlayer())
               )
        ) GameStage.runSafely(() -> AoeParticleEffect.spawn(aoe, target.x, target.y, aoe.levelAt(contrib)));
    }
    
    /**
     * Shared by receive and the build consumer, so remote and local moves go through the same
     * AreaOfEffect.apply call.
     */
    private static final void applyMove(final Country ctr, final AreaOfEffect move, final Vector2 ovrtuple, final float contrib) {
        move.apply(ctr, ovrtuple, contrib);
    }
    
    
    @Override protected final TriConsumer<AreaOfEffect, Vector2, Float> loadGuest() {
        return (final AreaOfEffect aoe, final Vector2 loc, final Float contrib) -> {};
    }
    @Override protected final TriConsumer<AreaOfEffect, Vector2, Float> loadCloud() {
        // Sends Country.player as the mover and does not apply the move locally here.
        return (final AreaOfEffect aoe, final Vector2 loc, final Float contrib) -> {
            transmitMessage(sw -> {
                sw.writeByte(Country.player.getIndex());
                sw.writeVarint(aoe.getIndex());
                sw.writeVector2(loc);
                sw.writeFloat(contrib);
            });
        };
    }
    @Override protected final TriConsumer<AreaOfEffect, Vector2, Float> buildMessage() {
        return (final AreaOfEffect aoe, final Vector2 loc, final Float contrib) -> {
            // Applies the move at once for the player, with no message.
            applyMove(Country.player, aoe, loc, contrib);
        };
    }
}
