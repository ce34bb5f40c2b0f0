/*
 * Drives the game's lifecycle as the libGDX ApplicationListener and holds the global game state in
 * static fields shared across the program. create sets up logging, the crash handler, the worker
 * pool and the render task queue. On non-mobile platforms it also starts a guard thread that
 * interrupts the main thread when render stops pushing uiDeadline forward. render updates and
 * draws the stage, then spends the rest of a frame budget on queued tasks. A game goes through
 * loadGame, which builds the world data on worker threads, then enterGame; unloadGame and
 * clearGameState tear it down, and dispose releases registered resources before clearStatics.
 */
package app.lanvinia;

import ahf.lanvinia.ai.NeuralNet;
import ahf.lanvinia.ai.WarPlanner;
import ahf.lanvinia.app.AudioController;
import ahf.lanvinia.app.CursorType;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.PlayerProfile;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.app.SkinCache;
import ahf.lanvinia.core.BaseLogger;
import ahf.lanvinia.core.DisplayScaling;
import ahf.lanvinia.core.FileLogger;
import ahf.lanvinia.core.GameSession;
import ahf.lanvinia.core.TimedLogger;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.ProvinceControl;
import ahf.lanvinia.country.Rankings;
import ahf.lanvinia.diplomacy.RelationMatrix;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.engine.Engine;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.engine.NetworkConnection;
import ahf.lanvinia.graphics.overlay.MapLayer;
import lanvinia.graphics.ui.ErrorHandler;
import lanvinia.graphics.ui.Journal;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.GameStartOverlay;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.TerritoryGrid;
import ahf.lanvinia.map.MapView;
import ahf.lanvinia.tech.Tech;
import ahf.lanvinia.unit.UnitWorld;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.sight.SightKey;
import ahf.gdx.collect.LockableArray;
import ahf.gdx.collect.LockableLinkedSet;
import ahf.gdx.core.Scaler;
import ahf.gdx.core.TaskQueue;
import ahf.gdx.core.TrackingExecutor;
import ahf.gdx.core.UiUtil;
import ahf.gdx.gl.cache.GlState;
import ahf.gdx.math.Rng;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final strictfp class GameApp implements ApplicationListener {
    // ==================================================================================================================================================
    // FIELDS

    private static long disposeTimeoutMs = 10000L;
    /**
     * Sleep period of the guard thread and the base unit for uiDeadline: create allows four times
     * this during startup, and render pushes the deadline one interval ahead in the foreground and
     * ten in the background.
     */
    private static long uiGuardIntervalMs = 4000L;

    /**
     * Set by the constructor and cleared by clearStatics; isRunning checks it, and the accessors
     * for instance fields dereference it.
     */
    private static GameApp instance;
    /**
     * Captured in create; isMainThread and the guard thread both use it, so they need create to
     * have run first.
     */
    private static Thread mainThread;

    /**
     * Whether the GL context reports ETC1 compressed texture support; it is set in create after
     * GlState.init and stays false on headless runs, which return before that point.
     */
    public static boolean etc1Supported;

    /**
     * Nesting count of pause calls: the engine is paused only when it goes from 0 to 1 and resumed
     * only when it goes from 1 to 0, and resume never takes it below zero.
     */
    private final AtomicInteger pauseCount = new AtomicInteger();
    /**
     * True from the end of a successful enterGame until the next unloadGame.
     */
    private static boolean loaded;

    /**
     * When set, dispose unloads the game before releasing resources; unloadGame resets it.
     */
    public static boolean restartRequested;
    /**
     * Marks that create has reached the UI setup; render and dispose skip most of their work until
     * then.
     */
    private static boolean created;
    /**
     * Set when a full dispose starts; it ends the guard loop and makes unloadGame clear the game
     * state inline instead of on the render thread.
     */
    private static boolean disposing;

    /**
     * Built by the supplier passed to the constructor, and disposed either by clearStatics or by a
     * dispose that runs before create finished.
     */
    public static GameSession platform;

    private static TimedLogger logger;

    /**
     * Replaced on every create, after the previous one is disposed.
     */
    public static NetworkConnection scheduler;

    // Player profile
    public static PlayerProfile settings;

    // General game data
    public static MapView mapView;
    public static UnitWorld unitWorld;
    public static TerritoryGrid territoryGrid;
    public static RelationMatrix relations;
    public static Rankings rankings;
    public static SavedScenario gameInfo;
    public static WarPlanner warPlanner;

    public static final Engine engine = new Engine();

    // Error handling
    public static final ErrorHandler crashHandler = new ErrorHandler();

    /**
     * Recreated in create after any earlier pool is shut down; loadGame runs its loading on this
     * pool.
     */
    public static TrackingExecutor workerPool;
    /**
     * Tasks drained by render within each frame's time budget; cleared when the game state is
     * cleared or the application is disposed.
     */
    public static TaskQueue renderLoop;

    /**
     * render reads it to pick the deadline and the task budget, and the guard thread never
     * interrupts while it is true.
     */
    public static boolean inBackground;

    // Deadline after which the UI guard interrupts the main thread
    private volatile long uiDeadline = Long.MAX_VALUE;

    // Data to be disposed at exit
    private final LockableLinkedSet<Disposable> disposables = new LockableLinkedSet<>();
    /**
     * Disposed by clearGameState each time a game is unloaded and again at dispose, while the
     * disposables set is released only at dispose.
     */
    private final LockableArray<Disposable> uiDisposables = new LockableArray<>();

    // ==================================================================================================================================================
    // OPERATIONS

    public GameApp(Supplier<GameSession> supplier) {
        // The session is obtained at once, so a null or failing supplier aborts construction
        // before any libGDX callback runs.
        platform = supplier.get();
        if (platform == null) {
            throw new RuntimeException("No available platform");
        }

        instance = this;
    }

    @Override
    public final void create() {
        try {
            // Guard thread that interrupts the main thread when it stops rendering
            if (!isMobile()) {
                // Wakes every uiGuardIntervalMs and interrupts the main thread when render has not
                // moved uiDeadline in time, for example after more than 4000 ms without a frame
                // while in the foreground and not paused; render then logs an interruption-caused
                // failure instead of treating it as fatal.
                final Thread uiThread = new Thread(() ->
                {
                    // The loop ends once the session is released or a dispose begins.
                    while (platform != null && !disposing) {
                        try {
                            Thread.sleep(uiGuardIntervalMs);

                            // Interrupt when in foreground, not paused and past the deadline
                            if (!inBackground && pauseCount.get() <= 0 && System.currentTimeMillis() > uiDeadline) {
                                mainThread.interrupt();
                            }
                        } catch (Throwable e) {
                            // An error in one check is logged, and the loop goes on.
                            Gdx.app.error("UI GUARD", "report error", e);
                        }
                    }
                }, "UI GUARD");
                // Daemon, so this thread never keeps the JVM alive on its own.
                uiThread.setDaemon(true);
                uiThread.setPriority(Thread.MIN_PRIORITY);
                uiThread.start();

                // Initialize with a longer interval while initializing
                uiDeadline = System.currentTimeMillis() + (uiGuardIntervalMs << 2);
            }

            // Locale override
            Language.overrideDefaultLocale();

            // Initialize storage paths
            GameAssets.initPaths();

            // Initialize logging
            if (isMobile()) {
                Gdx.app.setLogLevel(Application.LOG_ERROR);
                // Both branches log errors only; mobile keeps a BaseLogger and other platforms a
                // FileLogger, and the field keeps it for reportError and clearStatics.
                Gdx.app.setApplicationLogger(logger = new BaseLogger());
            } else {
                Gdx.app.setLogLevel(Application.LOG_ERROR);
                Gdx.app.setApplicationLogger(logger = new FileLogger());
            }

            // Set unexpected exceptions logging
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            // The thread running create is the render thread that the guard interrupts and that
            // isMainThread compares against.
            mainThread = Thread.currentThread();
            mainThread.setPriority(Thread.MAX_PRIORITY);

            // Set up user interface
            UiUtil.scaler = GameStage.displayScaling = new DisplayScaling();
            Channels.createdSignal.pruneDisposed();
            // Set before the loaders and before the headless return below, so from here on
            // runWhenCreated runs its argument directly.
            created = true;

            // Load persisted player data
            settings = new PlayerProfile();

            // Create general executors and queues
            GeometryUtils.disposeQuietly(scheduler);
            scheduler = new NetworkConnection();

            GeometryUtils.runQuietly(() -> workerPool.shutdown());
            workerPool = new TrackingExecutor();

            GeometryUtils.runQuietly(() -> renderLoop.shutdown());
            renderLoop = new TaskQueue();

            // Headless runs load every asset up front, mute music and skip input and GL setup
            // entirely.
            if (isHeadless()) {
                // Preload
                GameAssets.loadAll();

                // Disable music
                AudioController.setMusicEnabled(false);
                return;
            }

            // Catch the back key
            Gdx.input.setCatchKey(Input.Keys.BACK, true);

            // Initialize OpenGL
            GlState.init();
            // Checked after GlState.init, using the standard OpenGL ES extension name for ETC1
            // textures.
            etc1Supported = Gdx.graphics.supportsExtension("GL_OES_compressed_ETC1_RGB8_texture");

            // Startup overlay
            GameStartOverlay.startNewGame();
        } catch (Throwable t) {
            crashHandler.fatal(t);
        }
    }

    @Override
    public final void render() {
        // Push the UI guard deadline forward
        if (!isMobile()) {
            // The deadline only moves later: at least now + 4000 ms in the foreground and now +
            // 40000 ms in the background, so one frame keeps the guard away for a full interval.
            uiDeadline = Math.max(uiDeadline, System.currentTimeMillis() + uiGuardIntervalMs * (inBackground ? 10 : 1));
        }

        // No UI on headless
        if (isHeadless() || !created) {
            return;
        }

        // Normal UI
        if (crashHandler.render()) {
            return;
        }
        try {
            long startNanos = System.nanoTime();
            float elapsedSeconds = Gdx.graphics.getDeltaTime();
            GameStage.update(elapsedSeconds);

            // Update UI
            if (pauseCount.get() <= 0) {
                // The stage is still updated while paused; only drawing is skipped.
                GameStage.render();
            }

            // Time budget for queued tasks
            long runNanos;
            if (inBackground) {
                // Run background tasks at a much slower speed
                runNanos = TimeUtils.millisToNanos(100);
            } else {
                // The foreground budget is what remains of a 15 ms frame after update and draw,
                // but at least 10 ms: 8 ms spent gives max(7, 10) = 10 ms, and 2 ms spent gives 13
                // ms.
                runNanos = Math.max(TimeUtils.millisToNanos(15) - TimeUtils.timeSinceNanos(startNanos), TimeUtils.millisToNanos(10));
            }

            // Turn into a deadline
            runNanos += System.nanoTime();

            // Run tasks until deadline
            renderLoop.processUntil(runNanos);
        } catch (Throwable t) {
            // Thread.interrupted also clears the flag set by the guard thread, so the next frame
            // starts without a pending interrupt.
            if (Thread.interrupted() || UiUtil.hasCause(t, InterruptedException.class)) {
                Gdx.app.error("RENDER", "Interrupted", t);
            } else {
                crashHandler.fatal(t);
            }
        }
    }

    @Override
    public final void resize(int width, int height) {
        // Resize signaling
        if (width != 0 && height != 0) {
            // A zero width or height is not published.
            try {
                Channels.resizeSignal.publish(width, height);
            } catch (Exception t) {
                crashHandler.handle(t);
            }
        }
    }

    @Override
    public final void pause() {
        // Do not pause while errors are pending
        if (!crashHandler.getErrors().isEmpty()) {
            return;
        }

        // Set as paused
        if (pauseCount.getAndIncrement() == 0) {
            // Only the first of nested pause calls pauses the engine.
            engine.incrementPause();
        }
    }

    @Override
    public final void resume() {
        // Push the UI guard deadline forward
        if (!isMobile()) {
            // Resuming restarts a foreground interval, so the guard does not fire during the first
            // frames after the pause.
            uiDeadline = Math.max(uiDeadline, System.currentTimeMillis() + uiGuardIntervalMs);
        }

        // Set as resumed
        if (pauseCount.getAndUpdate(c -> Math.max(0, c - 1)) == 1) {
            // The counter is floored at 0, so resume without a matching pause changes nothing; the
            // engine resumes only when the count drops from 1 to 0, so two pauses need two
            // resumes.
            engine.decrementPause();
        }
    }

    @Override
    public final void dispose() {
        // On desktop, force the JVM to exit after a timeout
        if (isDesktop()) {
            // Daemon that ends the JVM after disposeTimeoutMs even if the disposal below blocks.
            final Thread disposeDaemon = new Thread(() ->
            {
                // Wait up to 10 more seconds and then abort
                try {
                    //noinspection BusyWait
                    Thread.sleep(disposeTimeoutMs);
                } catch (Exception ignored) {
                }
                System.exit(0);
            }, "DISPOSE DAEMON");
            disposeDaemon.setDaemon(true);
            disposeDaemon.setPriority(Thread.MIN_PRIORITY);
            disposeDaemon.start();
        }

        // Not fully created: only release the platform
        if (!created) {
            if (platform != null) {
                GeometryUtils.disposeQuietly(platform);
                platform = null;
            }
            return;
        }

        // Set as disposing
        disposing = true;
        try {
            // Dropped first, so no queued frame task runs against the resources released below.
            renderLoop.clear();

            // Unload game data
            if (restartRequested) {
                // A pending restart unloads the game here, and because disposing is already true,
                // its state is cleared at once instead of being posted to the render thread.
                unloadGame();
            }

            Scaler.DEFAULT.pruneDisposed();

            final SkinCache skinCache = GameAssets.getSkinManager();
            if (skinCache != null && !isHeadless()) {
                skinCache.updateSkin();
            }

            // Dispose global resources
            Channels.shutdownSignal.pruneDisposed();
            // Each registered resource is disposed in turn between startDirect and endDirect, then
            // the set is emptied; UI resources follow the same pattern.
            disposables.startDirect();
            for (Disposable disposable : disposables) {
                GeometryUtils.disposeQuietly(disposable);
            }
            disposables.endDirect();
            disposables.clear();

            // Dispose user interface resources
            uiDisposables.startDirect();
            for (Disposable disposable : uiDisposables) {
                GeometryUtils.disposeQuietly(disposable);
            }
            uiDisposables.endDirect();
            uiDisposables.clear();

            GeometryUtils.disposeQuietly(GameAssets::dispose);

            // Stop rendering loop
            renderLoop.shutdown();

            // Running pool tasks are awaited before the pool shuts down; the skin cache and GL
            // state are released only after that.
            workerPool.awaitIdle();
            workerPool.shutdown();
            if (skinCache != null && !isHeadless()) {
                GeometryUtils.disposeQuietly(skinCache);
            }

            // Release OpenGL resources
            GlState.release();

            // In case the static fields are not garbage-collected, clear object references
            if (isMobile()) {
                // On mobile the static cleanup runs asynchronously on the common pool; elsewhere
                // it runs inline.
                CompletableFuture.runAsync(GameApp::clearStatics);
            } else {
                clearStatics();
            }
        } catch (Throwable t) {
            Gdx.app.error("DISPOSE", "Unexpected error", t);
        }
    }

    /**
     * On desktop this can run twice, once from dispose and again in DesktopLauncher after the loop
     * returns. Resetting created and disposing, and nulling platform, lets a later create start
     * fresh.
     */
    public static void clearStatics() {
        try {
            GeometryUtils.disposeQuietly(platform);
            GeometryUtils.disposeQuietly(logger);
            GeometryUtils.disposeQuietly(scheduler);

            platform = null;
            instance = null;
            created = false;
            disposing = false;
        } catch (Throwable t) {
            Gdx.app.error("BG DISPOSE", "Unexpected error", t);
        }
    }

    public static CompletableFuture<Void> loadGame(SavedScenario info, GameMode mode) {
        // Seeds the shared Rng from the scenario's creation time, so each load of the same save
        // starts from the same random sequence.
        gameInfo = info;

        // Initialize submodules
        Rng.setSeed(info.getCreated().getTime());
        engine.start(info, mode);
        final FileHandle configLocation = info.getThumbnail();

        // Run everything else on a loader thread
        return CompletableFuture.runAsync(() ->
        {
            // Unit types, techs and areas of effect load in parallel from the thumbnail's location
            // while SightKey.reset runs; join waits for all three before anything below is built.
            final CompletableFuture<?> typesLoaded = workerPool.runAll(
                    () -> UnitType.load(configLocation),
                    () -> Tech.load(configLocation),
                    () -> AreaOfEffect.load(configLocation)
            );

            // Reset sight cache
            SightKey.reset();
            typesLoaded.join();

            Country.initUnitedNations();

            // Load world map and geometry
            GeometryUtils.disposeQuietly(mapView);
            // The previous map view is disposed before it is replaced.
            mapView = new MapView(configLocation);

            // Initialize more data
            workerPool.runAll(
                    () -> ProvinceControl.load(configLocation),
                    () -> territoryGrid = new TerritoryGrid(),
                    () -> NeuralNet.load(configLocation),
                    () -> relations = new RelationMatrix(configLocation),
                    () ->
                    {
                        // Unit positions come from the save only for customized scenarios;
                        // otherwise the UnitWorld keeps what its constructor set up.
                        unitWorld = new UnitWorld(configLocation);

                        // Load unit positions
                        if (info.isCustomized()) {
                            unitWorld.getConquestManager().getManager().load(configLocation);
                        }
                    }
            ).join();

            // Built only after both parallel batches have joined.
            warPlanner = new WarPlanner();
            rankings = new Rankings(configLocation);

            // Signal game data load
            Channels.gameLoadSignal.pruneDisposed();

            // A GC pass runs once loading ends; the future then completes only after the render
            // queue has drained, and any failure goes to crashHandler.fatal.
            System.gc();

            // Wait for any concurrent action
            renderLoop.awaitEmpty();
        }, workerPool).exceptionally(GameApp.crashHandler::fatal);
    }

    public static void enterGame(SavedScenario info, GameMode mode) {
        try {
            // Save reference
            gameInfo = info;

            engine.setMatch(info);

            // Select the player country
            Country.player = mapView.countryById(info.getRegion());
            // The player country is looked up by the scenario's region id, and the map view is
            // told about the change.
            mapView.onCountryChanged(Country.player);

            // Unit targets are refreshed unless the player country is the same as
            // Country.unitedNations.
            if (!Country.player.isSameAs(Country.unitedNations)) {
                Country.player.getUnitRegistry().getUnits().forEach(SteerableUnit::updateTarget);
            }

            // Reseeded with the same value as in loadGame, so the sequence from here on does not
            // depend on how many random numbers loading used.
            Rng.setSeed(info.getCreated().getTime());

            // New or unplayed game
            if (!info.isCustomized() || info.getTurn() == 0) {
                // New scenarios and saves still at turn 0 rebuild relation links and run pending
                // province actions before the AIs are initialized.
                relations.updateLinks();
                ProvinceControl.executeActions();
            }

            for (Country country : mapView.getCountries()) {
                country.getAi().init();
            }

            if (info.isCustomized()) {
                // The snapshot is applied after every country's AI has been updated.
                mapView.loadSnapshot(info.getThumbnail());
            }

            // The chosen mode starts only after the player, relations, AIs and snapshot are in
            // place.
            engine.startMode(mode);

            Channels.loadedSignal.pruneDisposed();

            // Set active layer
            if (!isHeadless()) {
                // Headless runs have no stage, so the country overlay is set only when a UI
                // exists.
                GameStage.runSafely(() ->
                {
                    MapLayer.reset();
                    mapView.setOverlay(MapLayer.MAP_COUNTRIES.getOverlay());
                });
            }

            // Set last, so isLoaded is true only after a complete enter; a failure above leaves it
            // false and goes to crashHandler.fatal.
            loaded = true;
        } catch (Throwable t) {
            crashHandler.fatal(t);
        }
    }

    public static void unloadGame() {
        // Cleared first, so a restart request is used up even when no game is loaded.
        restartRequested = false;
        if (loaded) {
            // The engine is suspended, the conquest executor shut down and queued worker tasks
            // removed, which stops further simulation work before the references are dropped.
            engine.suspend();
            unitWorld.getConquestExecutor().shutdown();
            engine.pauseAndResume();
            workerPool.getQueue().clear();
            gameInfo.closeInBackground();

            // Reset random seed
            Rng.reset();

            loaded = false;
        }

        // Clear immediately when disposing or headless, otherwise on the UI thread
        if (disposing || isHeadless()) {
            clearGameState();
        } else {
            // Outside disposal, teardown runs on the render thread: the stage is cleared, the
            // start overlay opens, and clearGameState runs when openAfter calls it.
            Gdx.app.postRunnable(() ->
            {
                // Remove HUD
                GameStage.update(0);
                final Journal hud = Journal.getInstance();
                // Whether the HUD is on stage is read before the stage is cleared; a HUD that was
                // on stage is added back only to play its removal animation, and otherwise it is
                // just detached.
                final boolean wasPresent = hud != null && hud.getStage() != null;
                GameStage.getInstance().clear();
                if (hud != null) {
                    if (wasPresent) {
                        GameStage.getInstance().addActor(hud);
                        GameStage.removeActorAnimated(hud);
                    } else {
                        hud.remove();
                    }
                }

                // Show the start overlay, then clear the game state
                GameStartOverlay.openAfter(GameApp::clearGameState);
            });
        }
    }

    private static void clearGameState() {
        Channels.clearSignal.pruneDisposed();

        // Reset cursor state
        CursorType.Arrow.apply();

        // Pending render tasks are dropped before the UI resources are disposed.
        renderLoop.clear();

        // Dispose user interface resources
        instance.uiDisposables.startDirect();
        for (Disposable element : instance.uiDisposables) {
            GeometryUtils.disposeQuietly(element);
        }
        instance.uiDisposables.endDirect();

        // Release map resources
        if (mapView != null) {
            // Besides being disposed, the map view is removed from the stage's pre-render list so
            // it is no longer drawn.
            GeometryUtils.disposeQuietly(mapView);
            GameStage.removePreRenderable(mapView);
        }

        // Waits until the worker pool is idle before the shared game references are nulled.
        workerPool.awaitIdle();
        mapView = null;
        territoryGrid = null;
        gameInfo = null;

        // Release game data
        unitWorld = null;
        relations = null;
        rankings = null;
        warPlanner = null;

        // Remove player
        Country.player = Country.unitedNations = null;
        // With the player and United Nations cleared, the sight cache and pending province actions
        // are reset, and a GC pass then reclaims the dropped world.
        SightKey.reset();

        ProvinceControl.clearActions();
        System.gc();

        Channels.resetSignal.pruneDisposed();
    }

    public static void reportError(Throwable error) {
        // Do not attempt to recover
        if (error instanceof OutOfMemoryError) {
            // Goes straight to the out-of-memory exit without sending a report.
            exitWithError(ServerErrorCode.OUT_OF_MEMORY);
            return;
        }

        try {
            // join blocks the caller until the report completes; a failure is only logged, and the
            // unexpected-error exit follows either way.
            Dispatcher.reporter.report(logger.getStartMillis(), error).join();
        } catch (Throwable e) {
            Gdx.app.error("GAME", "report", e);
        }

        exitWithError(ServerErrorCode.UNEXPECTED_ERROR);
    }

    public static void exitWithError(ServerErrorCode error) {
        // Unload comes first, then the popup is posted to the render thread, where it runs after
        // any teardown unloadGame posted.
        unloadGame();

        // Show a popup
        Gdx.app.postRunnable(() -> GameStage.showError(error));
    }

    public static boolean isDesktop() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static boolean isHeadless() {
        return Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isMobile() {
        // Android or iOS only; desktop and headless count as non-mobile, so they get the guard
        // thread and the FileLogger.
        return Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    public static boolean isMainThread() {
        // Requires create to have run, since mainThread is null before it.
        return mainThread.equals(Thread.currentThread());
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isDisposing() {
        return disposing;
    }

    public static boolean isPaused() {
        // True while at least one pause is outstanding; needs a constructed instance.
        return instance.pauseCount.get() > 0;
    }

    public static void runWhenCreated(Runnable runnable) {
        // Before create reaches its UI setup, the runnable is subscribed to createdSignal instead
        // of run.
        if (created) {
            runnable.run();
            return;
        }
        Channels.createdSignal.subscribe(runnable);
    }

    public static void runWhenLoaded(Runnable runnable) {
        if (loaded) {
            runnable.run();
            return;
        }

        // When no game is loaded yet, the runnable is subscribed to loadedSignal with
        // Gdx.app::postRunnable as the executor, so it later runs on the render thread.
        Channels.loadedSignal.subscribe(runnable, Gdx.app::postRunnable);
    }

    public static void registerUiDisposable(Disposable disposable) {
        // UI resources are released each time a game is unloaded and again at dispose; needs a
        // constructed instance.
        instance.uiDisposables.add(disposable);
    }

    public static void registerDisposable(Disposable disposable) {
        // Released only at dispose.
        instance.disposables.add(disposable);
    }

    /**
     * The world's growth since the first ranking, from {@link #rankings}: costs follow the economy
     * ratio, population-based figures the population ratio. Both are 1 in a new world.
     */
    public static final class Climate {
        private Climate() {}

        /** World population now over the reference population. */
        public static double getScale() {
            // Throws NullPointerException when no game is loaded, since rankings is set in
            // loadGame and nulled in clearGameState; the same holds for getCostScale.
            return rankings.getPopulationRatio();
        }

        /** World economy now over the reference economy. */
        public static double getCostScale() {
            return rankings.getGdpRatio();
        }
    }
}
