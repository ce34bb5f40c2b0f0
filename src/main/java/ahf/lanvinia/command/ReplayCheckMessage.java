/*
 * Answers a replay check from the server. It reads a scenario id as a long, a region byte and a
 * turn varint, then replies only when the current save matches the id and has reached that turn.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.SavedScenario;
import lanvinia.dispatch.Module;
import ahf.gdx.serial.DataReader;

public final strictfp class ReplayCheckMessage extends Module {
    @Override protected final void receive(final DataReader sr) {
        final long scenarioId = sr.readLong();
        final byte region     = sr.readByte();
        final int  turn       = sr.readVarInt(true);
        
        final SavedScenario save = GameApp.gameInfo;
        // No reply is sent when there is no save, the creation time differs, or the turn is ahead:
        // a check for turn 12 while the engine is on turn 10 gets nothing.
        if (save != null && save.getCreatedTime() == scenarioId && turn <= GameApp.engine.getTurn()) transmitMessage(sw -> {
            // The reply's boolean says whether the save's last region matches the asked region;
            // region and turn are echoed back after it.
            sw.writeBoolean(save.getLastRegion() == region);
            sw.writeByte(region);
            sw.writeVarint(turn);
        });
    }
}
