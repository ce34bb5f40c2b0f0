/*
 * Keeps the metadata of one saved scenario and stores it as the binary scenario.data in the
 * scenario's folder. The constructors start a new scenario named by its creation time, load one
 * from a folder, or build one from a stream; each then resolves scenario.data and blackbox.data
 * through initFiles. writeTo writes the fields in the order the folder constructor reads them,
 * with the match state as optional trailing data. setTurnAndSave and saveCurrent rewrite the file
 * in place, while saveAs pauses the engine, has the game subsystems write into a temp folder on
 * the container's io thread, and moves that folder to a named one.
 */
package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Culture;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.stat.GdpMetric;
import ahf.lanvinia.stat.Metric;
import ahf.lanvinia.stat.MetricReader;
import ahf.gdx.core.LayeredFileHandle;
import ahf.gdx.core.SyncExecutor;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.serial.FileDataWriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

/**
 * Stores Metadata for a scenario
 *
 */
public final strictfp class SavedScenario implements Comparable {
    /**
     * Format number written first; the folder constructor reads the remaining fields only when it
     * equals 9.
     */
    int formatVersion;
    private long stateId;
    private Metric rules;
    private String folderName;
    private Date created, modified;
    private int turn;
    private FileHandle thumbnail, dir, blackboxFile;
    FileHandle scenarioFile;
    private FileDataWriter blackboxReader, blackboxWriter;
    private DataReader scenarioReader;
    boolean customized;
    private boolean flagged, custom;
    private boolean archived;
    /**
     * Region id as a byte; -1 stands for no region.
     */
    private byte region;
    /**
     * Optional trailing data of the file; when non-null, hasBlackbox is true and writeTo appends
     * it.
     */
    MatchState matchState;
    /**
     * Region recorded before the current one; -1 means none, which hasLastRegion tests.
     */
    private byte lastRegion;
    private ScenarioList container;

    protected SavedScenario(ScenarioList container) {
        this.container = container;
        this.formatVersion = 9;
        // saveData compares the stored stateId with GameApp.platform.getTimeoutMillis() again
        // before adding the scenario to the container.
        this.stateId = GameApp.platform.getTimeoutMillis();
        this.rules = new GdpMetric(0.5f);
        this.thumbnail = GameAssets.dataDir;
        this.lastRegion = (byte) -1;
        this.created = new Date();
        // The folder name is the creation time in milliseconds as a decimal string, so a scenario
        // created at time 12345 lives in scenariosDir/12345.
        this.folderName = this.created.getTime() + "";
        // -1 means no region; getRegionName and getRegionCulture map it to "UN" and Culture.WESTERN.
        this.region = -1;
        this.dir = ScenarioList.scenariosDir.child(this.folderName);
        initFiles();
        return;
    }

    /**
     * Loads the metadata from dir/scenario.data. If that file is missing, or its format is not 9,
     * the constructor returns with the defaults set above and with folderName, created and
     * modified left unset.
     */
    protected SavedScenario(ScenarioList container, final FileHandle dir) throws IOException {
        this.container = container;
        this.formatVersion = 9;
        this.stateId = GameApp.platform.getTimeoutMillis();
        this.rules = new GdpMetric(0.5f);
        this.thumbnail = GameAssets.dataDir;
        this.lastRegion = (byte) -1;
        this.dir = dir;
        initFiles();
        if (!scenarioFile.exists()) {
            return;
        }
        // The reads below must stay in the same order as the writes in writeTo, or every later
        // field is read from the wrong bytes.
        try (DataReader reader = new DataReader(scenarioFile)) {
            this.formatVersion = reader.readVarInt(true);
            if (this.formatVersion != 9) {
                return;
            }
            this.stateId = reader.readLong();
            this.rules = MetricReader.read(reader);
            this.folderName = dir.name();
            this.created = new Date(reader.readLong());
            this.modified = new Date(reader.readLong());
            this.region = reader.readByte();
            this.lastRegion = reader.readByte();
            this.turn = reader.readVarInt(true);
            this.flagged = reader.readBoolean();
            this.customized = reader.readBoolean();
            this.custom = reader.readBoolean();
            this.archived = reader.readBoolean();
            if (this.customized) {
                // With customized set, the default thumbnail handle is wrapped with this
                // scenario's folder through LayeredFileHandle.wrap.
                this.thumbnail = LayeredFileHandle.wrap(dir, this.thumbnail);
            }

            // The match state is optional trailing data; a failure while reading it is logged and
            // leaves matchState null, so the metadata still loads.
            if (reader.hasRemaining()) {
                try {
                    this.matchState = new MatchState(this, reader);
                } catch (Throwable e) {
                    Gdx.app.error("SCENARIO", "Data overflow", e);
                    this.matchState = null;
                }
            }
        }
        // Rejects metadata whose creation time is later than now, or whose span from created to
        // modified, in milliseconds, is smaller than the turn count; for example, created 1000,
        // modified 1500 and turn 600 gives 500 < 600, which throws.
        if ((created.getTime() > System.currentTimeMillis()) || (modified.getTime() - created.getTime() < turn)) {
            throw new IllegalStateException();
        }
        return;
    }

    /**
     * Builds a scenario from a stream that holds only the rules, the creation time, the region and
     * the match state, with no format number or stateId; the folder is named after the creation
     * time under createView, and the scenario starts flagged.
     */
    protected SavedScenario(final ScenarioList container, final DataReader reader) {
        this.container = container;
        this.formatVersion = 9;
        this.stateId = GameApp.platform.getTimeoutMillis();
        this.rules = new GdpMetric(0.5f);
        this.thumbnail = GameAssets.dataDir;
        this.lastRegion = (byte) -1;
        this.formatVersion = 9;
        this.rules = MetricReader.read(reader);
        this.created = new Date(reader.readLong());
        this.folderName = this.created.getTime() + "";
        this.region = reader.readByte();
        this.dir = ScenarioList.createView().child(this.folderName);
        this.flagged = true;
        initFiles();
        this.matchState = new MatchState(this, reader);
        return;
    }

    /**
     * Loads the scenario stored in the folder named by the decimal id under createView, for
     * example id 42 to folder "42".
     */
    protected SavedScenario(ScenarioList container, long id) throws IOException {
        this(container, ScenarioList.createView().child(id + ""));
        return;
    }

    /**
     * Copy used by saveAs. It shares dir, the file handles and the rules object with the source,
     * but takes no match state, reader or writer, so writing the copy stores metadata only.
     */
    private SavedScenario(final ScenarioList container, final SavedScenario scenario) {
        this.container = container;
        this.formatVersion = 9;
        this.stateId = GameApp.platform.getTimeoutMillis();
        this.rules = new GdpMetric(0.5f);
        this.thumbnail = GameAssets.dataDir;
        this.lastRegion = (byte) -1;
        this.dir = scenario.dir;
        this.scenarioFile = scenario.scenarioFile;
        this.blackboxFile = scenario.blackboxFile;
        this.formatVersion = scenario.formatVersion;
        this.stateId = scenario.stateId;
        this.rules = scenario.rules;
        this.folderName = scenario.folderName;
        this.created = scenario.created;
        this.modified = scenario.modified;
        this.region = scenario.region;
        this.lastRegion = scenario.lastRegion;
        this.turn = scenario.turn;
        this.flagged = scenario.flagged;
        this.customized = scenario.customized;
        this.custom = scenario.custom;
        this.archived = scenario.archived;
        this.thumbnail = scenario.thumbnail;
        return;
    }

    private strictfp void initFiles() {
        scenarioFile = dir.child("scenario.data");
        blackboxFile = dir.child("blackbox.data");
        return;
    }

    /**
     * Writes the varint format, stateId, rules, created and modified times, region, last region,
     * varint turn and four flags, then the match state if present. A null modified is written as
     * the current time, and the turn comes from the parameter rather than the field.
     */
    public final strictfp void writeTo(final DataWriter writer, final int turn) throws IOException {
        writer.writeVarint(formatVersion);
        writer.writeLong(stateId);
        rules.write(writer);
        writer.writeLong(created.getTime());
        writer.writeLong((modified != null ? modified : new Date()).getTime());
        writer.writeByte(region);
        writer.writeByte(lastRegion);
        writer.writeVarint(turn);
        writer.writeBoolean(flagged);
        writer.writeBoolean(customized);
        writer.writeBoolean(custom);
        writer.writeBoolean(archived);
        if (matchState != null) {
            matchState.send(writer);
        }
        writer.flush();
        return;
    }

    private strictfp void saveData() {
        try {
            if (blackboxWriter == null) {
                // The writer is opened once on scenarioFile and reused; rewind makes each save
                // start again at the file's beginning, so later saves overwrite the earlier data.
                blackboxWriter = new FileDataWriter(scenarioFile);
            }
            blackboxWriter.rewind();
            writeTo(blackboxWriter, turn);
            blackboxWriter.flush();
            // Only a scenario with no match state, neither customized nor custom, whose stateId
            // still matches the platform value and whose format is 9, is added to the container
            // after saving.
            if (!hasBlackbox() && !customized && !custom
                    && stateId == GameApp.platform.getTimeoutMillis() && formatVersion == 9) {
                container.add(this);
            }
            return;
        } catch (IOException e) {
            // A failed write is only logged, so the caller learns nothing of it.
            Gdx.app.error("SCENARIOS", "Unable to write data", e);
        }
        return;
    }

    public final strictfp void saveCurrent() {
        // Rewrites the file with the current turn unchanged, which still moves modified to the
        // current time.
        setTurnAndSave(turn);
        return;
    }

    public final strictfp void setTurnAndSave(final int turn) {
        this.turn = turn;
        this.modified = new Date();
        saveData();
        return;
    }

    /**
     * Runs on the container's io thread. The engine stays paused from awaitPause until the finally
     * block, so the subsystems save a state that does not change under them.
     */
    public final strictfp CompletableFuture<Void> saveAs(final String name) {
        return CompletableFuture.runAsync(() -> {
            try {
                GameApp.engine.awaitPause();
                final SavedScenario scenario;
                (scenario = new SavedScenario(SavedScenario.this.container, SavedScenario.this)).modified = new Date();

                // Custom scenarios go under customDir and all others under savedScenariosDir, in a
                // folder named by the given name.
                final FileHandle folder = (SavedScenario.this.custom ? ScenarioList.customDir : ScenarioList.savedScenariosDir)
                        .child(name);
                scenario.thumbnail = LayeredFileHandle.wrap(folder, GameAssets.dataDir);
                scenario.folderName = name;
                scenario.turn = GameApp.engine.getTurn();
                System.gc();
                // The temp folder is cleared first, so files from an earlier failed save cannot
                // end up in the new folder.
                ScenarioList.tmpDir.deleteDirectory();
                final Runnable[] tasks = new Runnable[] {
                        () -> GameApp.mapView.saveData(ScenarioList.tmpDir),
                        () -> GameApp.relations.save(ScenarioList.tmpDir),
                        () -> GameApp.rankings.save(ScenarioList.tmpDir),
                        () -> GameApp.unitWorld.save(ScenarioList.tmpDir),
                        () -> GameApp.unitWorld.getConquestManager().getManager().save(ScenarioList.tmpDir),
                        () -> GameApp.mapView.saveSnapshot(ScenarioList.tmpDir)
                };
                // On mobile the save tasks run one after another on this thread; elsewhere they
                // run on the worker pool, and join waits for all of them before scenario.data is
                // written.
                if (GameApp.isMobile()) {
                    for (final Runnable task : tasks) {
                        task.run();
                    }
                } else {
                    GameApp.workerPool.runAll(tasks).join();
                }

                try (final DataWriter writer = new DataWriter(ScenarioList.tmpDir.child("scenario.data"))) {
                    scenario.writeTo(writer, scenario.turn);
                }

                // mkdirs makes sure the parent folders exist; deleting the target folder
                // afterwards removes any earlier save of the same name before the temp folder is
                // moved into its place.
                folder.file().mkdirs();
                folder.deleteDirectory();
                ScenarioList.tmpDir.moveTo(folder);
                // The container is updated here only on mobile and only for non-custom scenarios;
                // when the name equals this scenario's folder, the old entry is removed before the
                // copy is added.
                if (GameApp.isMobile()) {
                    if (!custom) {
                        if (name.equals(folderName)) {
                            container.remove(SavedScenario.this);
                        }
                        container.add(scenario);
                    }
                }

                System.gc();
            } catch (Throwable e) {
                Gdx.app.error("SCENARIOS", "Unable to write custom data", e);
                // An out-of-memory error shows its own error code; any other failure shows the
                // generic one.
                if (e instanceof OutOfMemoryError) {
                    GameStage.showError(ServerErrorCode.OUT_OF_MEMORY);
                } else {
                    GameStage.showError(ServerErrorCode.UNEXPECTED_ERROR);
                }
            } finally {
                // The temp folder is removed and the engine pause is released whether the save
                // succeeded or failed.
                ScenarioList.tmpDir.deleteDirectory();
                GameApp.engine.decrementPause();
            }
        }, container.ioThread);
    }

    public final strictfp void closeInBackground() {
        // The cached reader is dropped at once, while the open files are closed later on the io
        // thread.
        scenarioReader = null;
        container.ioThread.submit(this::close);
        return;
    }

    /**
     * Errors on close are ignored. The fields are nulled, so a later call to getBlackboxWriter or
     * getBlackboxReader opens a new one.
     */
    public final strictfp void close() {
        scenarioReader = null;
        if (blackboxReader != null) {
            try {
                blackboxReader.close();
            } catch (IOException e) {
            }
            blackboxReader = null;
        }
        if (blackboxWriter != null) {
            try {
                blackboxWriter.close();
            } catch (IOException e) {
            }
            blackboxWriter = null;
        }
        return;
    }

    /**
     * Closes the open files first, then deletes both data files and the folder itself.
     */
    public final strictfp void delete() {
        close();
        blackboxFile.delete();
        scenarioFile.delete();
        dir.deleteDirectory();
        return;
    }

    public final strictfp int getFormatVersion() {
        return formatVersion;
    }

    public final strictfp long getStateId() {
        return stateId;
    }

    public final strictfp MatchState getMatchState() {
        return matchState;
    }

    public final strictfp boolean hasBlackbox() {
        return matchState != null;
    }

    public final strictfp Metric getRules() {
        return rules;
    }

    public final strictfp void setRules(final Metric rules) {
        this.rules = rules;
        return;
    }

    public final strictfp byte getLastRegion() {
        return lastRegion;
    }

    public final strictfp void setLastRegion(final byte lastRegion) {
        this.lastRegion = lastRegion;
        return;
    }

    public final strictfp boolean hasLastRegion() {
        // -1 is the no-region value, so any other byte counts as a recorded last region.
        return lastRegion != -1;
    }

    public final strictfp boolean isSameRegion() {
        return this.lastRegion == this.region;
    }

    public final strictfp boolean isRegionChanged() {
        // True only when a last region is recorded and it differs from the current region; for
        // example, lastRegion 3 and region 5 gives true, while lastRegion -1 gives false.
        return hasLastRegion() && !isSameRegion();
    }

    public final strictfp SyncExecutor getExecutor() {
        return container.ioThread;
    }

    public final strictfp Date getCreated() {
        return created;
    }

    public final strictfp long getCreatedTime() {
        return created.getTime();
    }

    public final strictfp Date getModified() {
        return modified;
    }

    public final strictfp FileHandle getThumbnail() {
        return thumbnail;
    }

    public final strictfp FileHandle getBlackboxFile() {
        return blackboxFile;
    }

    public final strictfp FileHandle getScenarioFile() {
        return scenarioFile;
    }

    public final strictfp FileDataWriter getBlackboxWriter() throws IOException {
        // Opened lazily on blackboxFile and cached in the blackboxReader field until close.
        if (blackboxReader == null) {
            blackboxReader = new FileDataWriter(blackboxFile);
        }
        return blackboxReader;
    }

    public final strictfp DataReader getBlackboxReader() throws IOException {
        // Opened lazily on blackboxFile and cached until close or closeInBackground clears it.
        if (scenarioReader == null) {
            scenarioReader = new DataReader(blackboxFile);
        }
        return scenarioReader;
    }

    public final strictfp void setCustomized(final boolean customized) {
        this.customized = customized;
        return;
    }

    public final strictfp boolean isCustomized() {
        return customized;
    }

    public final strictfp void setFlagged(final boolean flagged) {
        this.flagged = flagged;
        return;
    }

    public final strictfp boolean isFlagged() {
        return flagged;
    }

    public final strictfp boolean isCustom() {
        return custom;
    }

    public final strictfp void setCustom(final boolean custom) {
        this.custom = custom;
        return;
    }

    public final strictfp void setArchived(final boolean archived) {
        this.archived = archived;
        return;
    }

    public final strictfp byte getRegion() {
        return region;
    }

    public final strictfp void setRegion(final byte region) {
        this.region = region;
        return;
    }

    public final strictfp String getRegionName() {
        // Region -1 maps to "UN"; any other value is looked up as a country id.
        return region == -1 ? "UN" : GameAssets.getCountryNameById(region);
    }

    public final strictfp Culture getRegionCulture() {
        return region == -1 ? Culture.WESTERN : GameAssets.getCountry(region);
    }

    public final strictfp int getTurn() {
        return turn;
    }

    public final strictfp void setTurn(final int turn) {
        this.turn = turn;
        return;
    }

    public final strictfp String getFolderName() {
        return folderName;
    }

    @Override
    public final strictfp int hashCode() {
        // The key depends on this object's customized flag: the folder name when it is set,
        // otherwise the creation time, which keeps hashCode consistent with equals.
        return customized ? folderName.hashCode() : created.hashCode();
    }

    @Override
    public final strictfp boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            final SavedScenario other = (SavedScenario) obj;
            // Which field is compared follows this object's customized flag, not the other
            // object's.
            return customized ? folderName.equals(other.folderName) : created.equals(other.created);
        }
    }

    @Override
    public final strictfp String toString() {
        return getRegionName() + " " + created;
    }

    @Override
    public final int compareTo(Object that) {
        final SavedScenario other = (SavedScenario) that;
        // Orders scenarios by modified time, newest first, and places those without a modified
        // time before all others; for example, modified times 200 and 100 give -1, so the 200
        // entry comes first.
        return modified != null && other.modified != null ? -1 * this.modified.compareTo(other.modified)
                : (modified == null ? (other.modified == null ? 0 : -1) : 1);
    }

}
