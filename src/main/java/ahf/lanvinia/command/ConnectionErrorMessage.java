/*
 * Handles a server error message holding one varint error code.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.ServerErrorCode;
import lanvinia.dispatch.Module;
import ahf.gdx.serial.DataReader;

public final strictfp class ConnectionErrorMessage extends Module {
    @Override protected final void receive(final DataReader sr) {
        final ServerErrorCode err = ServerErrorCode.fromCode(sr.readVarInt(true));
        // These five codes are also reported to the platform as a refused login; other codes skip
        // that step.
        switch (err) {
        case LOGIN_BLOCKED: case CONNECTED_SOMEWHERE_ELSE:
        case SESSION_EXPIRED:
        case UNSUPPORTED_DEVICE: case CORRUPTED:
            GameApp.platform.loginRefused(err);
            break;
        }
        // Every code drops the connection with that error, whichever case the switch matches.
        GameApp.scheduler.onConnectError(err);
    }
}
