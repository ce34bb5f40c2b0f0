package ahf.lanvinia.engine;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.ServerErrorCode;
import lanvinia.dispatch.Dispatcher;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * Frame loop that checks incoming turns against the local engine turn
 * and requests missing turns.
 */
public interface SyncHandler extends FrameLoop {


    /* UTILS */


    /**
     * Processes the given turn if it is the next expected one.
     */
    default void onCommand(int id, DataReader stream) {

        // skip turns that are out of sync
        if(SyncHandler.isOutOfSync(id)) return;

        // continue parsing the turn
        processFrame(stream);

        if(GameApp.gameInfo.getMatchState().checkDesync()) {
            GameApp.exitWithError(ServerErrorCode.UNEXPECTED_ERROR);
        }
    }


    /**
     * Reads the turn id from the stream and checks it.
     * @return {@code true} if the stream is empty or the turn is out of sync.
     */
    static boolean checkSync(DataReader stream) {

        if(!stream.hasRemaining()) {
            return true;
        }

        int command = stream.readVarInt(true);
        return isOutOfSync(command);
    }


    /**
     * Checks if the given game turn is the next turn of the local engine.
     * Requests the missing turns if the given turn is ahead.
     */
    static boolean isOutOfSync(int gameTurn) {

        // expected turn
        int turn = GameApp.engine.getTurn() + 1;

        if (gameTurn != turn) {
            Gdx.app.debug("SYNC", "Out of sync: " + gameTurn + "!=" + turn);

            if (gameTurn > turn) {
                requestSync(turn);
            }
            return true;
        }
        return false;
    }


    /**
     * Requests turn data starting from the given turn
     * and dispatches the received turns.
     * @see #checkSync(DataReader)
     */
    static void requestSync(int turn) {

        Dispatcher.loader.requestTurn(turn).whenComplete((d, e) -> {
            if(d == null || e != null) {
                Gdx.app.error("ENGINE", "sync", e);
                GameApp.exitWithError(ServerErrorCode.UNEXPECTED_ERROR);
                return;
            }


            if(d == null || !d.hasRemaining())
                return;


            // verify the incoming message checksum
            int crc = d.readVarInt(false);
            if(crc != d.checksum(GameApp.engine.crc)) {
                return;
            }


            // process the sync frame
            if(!SyncHandler.checkSync(d)) {
                int size = d.readVarInt(true);
                int start = GameApp.engine.getTurn() + 1;
                for(int i = start, end = start + size; i < end; ++i) {
                    Dispatcher.frameListeners.dispatch(i, d);
                }

                // dispatch only if another frame is available
                if(d.hasRemaining()) Dispatcher.frameListeners.dispatch(start + size, d);
            }
        });
    }


    /**
     * Activates the cloud connection and starts the scheduler.
     * If the connection fails within a second, the scheduler fails
     * with UNABLE_TO_CONNECT.
     */
    default void connect() {

        Dispatcher.frameListeners.setListener((BiConsumer) null);

        try {
            Dispatcher.server.sendAndAwait().get(1, TimeUnit.SECONDS);
            GameApp.scheduler.ensureConnected();
        } catch (Throwable ex) {
            GameApp.scheduler.onConnectError(ServerErrorCode.UNABLE_TO_CONNECT);
        }
    }
}
