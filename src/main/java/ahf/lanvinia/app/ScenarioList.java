/*
 * Loads saved scenarios from folders into an indexed list, sorting each folder by its contents:
 * kept, deleted, or moved to an old-format folder. Scenarios are built with a back reference to
 * the list, and the list holds one executor that all scenario IO shares; GameAssets.dispose waits
 * for it to go idle and then disposes it. Other methods load single scenarios from a folder, a
 * stream or an online timestamp, or create new ones.
 */
package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import ahf.gdx.collect.SynchronizedIndexedList;
import ahf.gdx.core.SyncExecutor;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;

public final strictfp class ScenarioList extends SynchronizedIndexedList<SavedScenario> {

    /**
     * These folders are computed once, when the class is first initialized, so
     * GameAssets.initPaths must have run before then.
     */
    public static FileHandle scenariosDir = GameAssets.storeDir.child("scenarios"),
    savedScenariosDir = GameAssets.saveDir.child("scenarios"),
    customDir = GameAssets.saveDir.child("custom"), tmpDir = GameAssets.saveDir.child("tmp");
    public static final FileHandle oldScenariosDir = GameAssets.storeDir.child("scenarios.old");

    private static FileHandle cacheScenariosDir = GameAssets.cacheDir.child("scenarios");
    // Shared among all scenario IO operations.
    protected final SyncExecutor ioThread = new SyncExecutor("Scenarios IO");

    public final ScenarioList loadFrom(final FileHandle scenarioData) {
        if (scenarioData == null) {
            return this;
        }
        // Custom scenarios and those whose state id differs from the platform's getTimeoutMillis
        // are deleted, format 9 is kept, other formats move to a subfolder named by their version,
        // and any scenario that fails to load is deleted.
        for (final FileHandle scenarioFile : scenarioData.list()) {
            SavedScenario match;
            try {
                if ((match = new SavedScenario(this, scenarioFile)).isCustom()) {
                    Gdx.app.error("SCENARIOS", "Tried to load custom scenario");
                    scenarioFile.deleteDirectory();
                } else if (match.getStateId() != GameApp.platform.getTimeoutMillis()) {
                    Gdx.app.error("SCENARIOS", "Data belongs to another user");
                    scenarioFile.deleteDirectory();
                } else if (match.formatVersion == 9) {
                    add(match);
                } else {
                    scenarioFile.moveTo(oldScenariosDir.child(match.formatVersion + ""));
                }
            } catch (final Exception ex) {
                Gdx.app.error("SCENARIOS", "load", ex);
                scenarioFile.deleteDirectory();
            }
        }
        // Over 100 entries: sort newest first, then delete from the end down to 100, then drop the
        // old-format folder.
        if (size() > 100) {
            sortNatural();
            // With 103 entries, three are popped from the end and each one's files are deleted.
            while (size() > 100) {
                pop().delete();
            }
            oldScenariosDir.deleteDirectory();
        }
        return this;
    }

    public final ScenarioList loadOwnFrom(final FileHandle directory) {
        if (directory == null) {
            return this;
        }
        for (final FileHandle scenarioFile : directory.list()) {
            SavedScenario match;
            try {
                // Scenarios of another id and those that fail to load are deleted; those that are
                // not customized stay on disk but are not added.
                if ((match = new SavedScenario(this, scenarioFile)).getStateId() != GameApp.platform.getTimeoutMillis()) {
                    Gdx.app.error("SCENARIOS", "Data belongs to another user");
                    scenarioFile.deleteDirectory();
                } else if (match.customized) {
                    add(match);
                }
            } catch (final Exception ex) {
                Gdx.app.error("SCENARIOS", "load", ex);
                scenarioFile.deleteDirectory();
            }
        }
        return this;
    }

    public final SyncExecutor produce() {
        return ioThread;
    }

    public final SavedScenario cachedView() {
        return new SavedScenario(this);
    }

    /**
     * The new scenario gets a MatchState linked back to it.
     */
    public final SavedScenario createScenario(final boolean custom) {
        final SavedScenario created = new SavedScenario(this);
        created.matchState = new MatchState(created);
        return created;
    }

    /**
     * Accepts a custom scenario or one in format 9; any other format, or a failure, gives null,
     * and unlike loadFrom nothing is deleted.
     */
    public final SavedScenario loadScenario(final FileHandle scenarioDir) {
        try {
            final SavedScenario loaded = new SavedScenario(this, scenarioDir);
            if (loaded.isCustom()) {
                return loaded;
            }
            if (loaded.formatVersion == 9) {
                return loaded;
            }
        } catch (final Exception ex) {
            Gdx.app.error("SCENARIOS", "load", ex);
        }
        return null;
    }

    public final SavedScenario readScenario(final DataReader reading) {
        return new SavedScenario(this, reading);
    }

    /**
     * Gives null both when the timestamp's scenario file does not exist and when reading throws
     * IOException.
     */
    public final SavedScenario loadOnline(final long timestamp) {
        try {
            final SavedScenario onlineView = new SavedScenario(this, timestamp);
            if (!onlineView.scenarioFile.exists()) {
                return null;
            }
            return onlineView;
        } catch (final IOException e) {
            Gdx.app.error("SCENARIOS", "online-load", e);
        }
        return null;
    }

    public static FileHandle createView() {
        // Names the folder by getTimeoutMillis under the cache scenarios folder.
        return cacheScenariosDir.child(GameApp.platform.getTimeoutMillis() + "");
    }
}
