/*
 * Fetches the server's list of saved game records. As a side effect of parsing, it deletes local
 * save folders that the list does not name. The records are decoded and returned at once, while
 * the folder cleanup runs as a task on the executor from produce().
 */
package ahf.lanvinia.command;

import ahf.lanvinia.app.Record;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.ScenarioList;
import lanvinia.dispatch.AsyncReply;
import ahf.gdx.serial.DataReader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

public final strictfp class CloudSaveCleanup extends AsyncReply {
    public final CompletableFuture<Array<Record>> takeFuture() {
        // The future is replaced before the empty request goes out, so the reply completes the
        // future that getFuture returns.
        replaceFuture();
        super.transmitMessage(new ByteArrayOutputStream[0]);
        return getFuture();
    }
    
    @Override protected final Array<Record> parse(final DataReader sr) {
        // The payload is a varint count followed by that many records, each read by the Record
        // constructor.
        final int count = sr.readVarInt(true);
        final Array<Record> records = new Array<>(count);
        for (int i = 0; i < count; i++) records.add(new Record(sr));
        // parse returns the records without waiting for this deletion to finish.
        GameAssets.getScenarios().produce().execute(() -> {
            // Delete every local save folder that the server no longer lists
            final ObjectSet<String> hashes = new ObjectSet<>(records.size);
            // Hashes are turned into strings with +"" so they can match folder names; a record
            // with hash 42 keeps a folder named "42".
            for (final Record rec : records) hashes.add(rec.getStateHash()+"");
            GameAssets.getScenarios();
            for (final FileHandle f : ScenarioList.createView().list()) {
                // An empty server list means every listed folder is deleted.
                if (!hashes.contains(f.name())) f.deleteDirectory();
            }
        });
        return records;
    }
}
