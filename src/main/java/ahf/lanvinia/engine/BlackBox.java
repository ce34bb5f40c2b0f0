package ahf.lanvinia.engine;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.ValueModule;
import ahf.gdx.serial.ChainedOutputStream;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.serial.FileDataWriter;
import ahf.gdx.serial.NodeRoot;
import ahf.gdx.serial.StreamSender;
import ahf.gdx.math.Rng;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/**
 * Records game commands for a match.
 * Command streams are buffered, written to the match files
 * and exported together with the scenario data.
 *
 * @see SavedScenario
 */
public final strictfp class BlackBox implements StreamSender {

    public BlackBox(SavedScenario match) {
        this.setMatch(match);
        ValueModule.transport2 = match.hasBlackbox() ? GameApp.scheduler : this;
    }


    /**
     * Sets the given scenario as current match.
     * Outside replays, a customized match starts counting from its current turn.
     */
    public void setMatch(SavedScenario match) {
        this.match = match;
        started = match.isFlagged();
        recording = match.isCustomized();

        if(GameApp.engine.getMode() != GameMode.REPLAY &&
                recording) baseTurn = match.getTurn();
    }


    /* META */

    private SavedScenario match;
    private boolean started, recording;
    private int baseTurn;


    /** Flag read from the match when it is set. */
    public boolean isStarted() { return started; }


    /** Base turn ID. */
    public int getBaseTurn() { return baseTurn; }


    /** Number of turns between the match turn and the base turn */
    public int getTurnsSince() { return match.getTurn() - baseTurn; }


    /* COMMANDS */

    /** Commands kept in memory until the match is persisted or reported */
    private final Array<ByteArrayOutputStream> pending = new Array<>();

    /** Accumulated command streams waiting to be taken. */
    private volatile ChainedOutputStream buffer = new ChainedOutputStream();


    /** Adds a turn package to the command stream. */
    @Override
    public CompletableFuture<Void> transmit(ByteArrayOutputStream msg) {

        // append the given message to the recording sequence
        while(true) {
            final ChainedOutputStream target = buffer;
            synchronized(target) {
                if(target == buffer) { target.addStream(msg); break; }
            }
        }
        return CompletableFuture.completedFuture(null);
    }


    /**
     * Retrieves the commands received since the last call.
     * @return A new stream containing zero or more commands.
     */
    public DataReader takeRecording() {

        final ChainedOutputStream target = buffer;

        synchronized(target) {
            buffer = new ChainedOutputStream();
        }

        NodeRoot output = new NodeRoot();
        try {
            // a random value is written first unless the match was started
            if(!started)
                output.writeLong(Rng.randomLong());

            output.writeVarint(target.getStreams().size);
            for(ByteArrayOutputStream msg : target.getStreams()) {

                output.writeVarint(msg.size());
                msg.writeTo(output);
            }
        } catch(IOException ignored) { }

        return output.getData();
    }


    /**
     * Keeps the given command in memory.
     * It is written when the match is persisted or reported.
     */
    public void addPending(ByteArrayOutputStream stream) {
        pending.add(stream);
    }


    /**
     * Counts a new turn for the given data,
     * writing it to the match file unless recording.
     */
    public void save(ByteArrayOutputStream stream) {
        this.saveStream(stream, !recording);
    }


    /** Counts a new turn and, if requested, writes the given data to the match file. */
    public void saveStream(ByteArrayOutputStream stream, boolean enableRecording) {

        int turn = ++baseTurn;

        // write the data and store the new turn on the match executor
        if(enableRecording) {

            match.getExecutor().execute(() -> {
                try {
                    FileDataWriter h = match.getBlackboxWriter();
                    stream.writeTo (h);

                    h.flush();
                } catch (IOException ex) {
                    Gdx.app.error("BLACKBOX", "save", ex);
                    return;
                }

                match.setTurnAndSave(turn);
            });
        }
    }


    /** Defeated country stored by this blackbox. */
    private Country target;

    /**
     * Sets the defeated country and stores it as the match's last region.
     */
    public void setTarget(Country target) {
        int turn = baseTurn;

        this.target = target;
        match.setLastRegion(target == Country.unitedNations ? (byte) -2 : target.getIndex());

        if(!match.isCustomized()) match.getExecutor().execute(() -> match.setTurnAndSave(turn));
    }


    /** Gets the defeated country of this blackbox. */
    public Country getTarget() { return target; }


    /* PERSISTENCE */


    /**
     * Writes the scenario file and the command file
     * into the given directory.
     */
    public void persist(FileHandle base) {

        try {
            // write the scenario file
            try(DataWriter e = new DataWriter(base.child(match.getScenarioFile().name()))) {
                match.writeTo(e, baseTurn);
            }

            // write the pending commands
            try(DataWriter encoder = new DataWriter(base.child(match.getBlackboxFile().name()))) {
                this.pending.forEach(msg -> {
                    try { msg.writeTo(encoder); }
                    catch (IOException ex) { throw new RuntimeException(ex); }
                });
            }
        }
        catch (Throwable ex) {
            Gdx.app.error("BLACKBOX", "persist", ex);
        }
    }


    /**
     * Writes the match and all recorded commands to the given writer.
     * This method doesn't close the writer.
     */
    public void report(DataWriter output) {

        try {

            // write the scenario file to the output stream
            output.writeMessage(out -> match.writeTo(out, pending.size));

            // write the commands file to the output stream
            output.writeMessage(out -> {
                pending.forEach(msg -> {
                    try { msg.writeTo(out); }
                    catch (IOException ex) { throw new RuntimeException(ex); }
                });

                final ChainedOutputStream current = buffer;
                synchronized(current) { current.writeTo(out); }
            });
        } catch (Exception ex) {
            Gdx.app.error("BLACKBOX", "report", ex);
        }
    }
}
