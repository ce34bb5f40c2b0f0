package ahf.lanvinia.engine;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.MusicTrack;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import lanvinia.graphics.ui.BattleResultDialog;
import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.compression.CRC;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The main game engine.
 * The engine controls the game flow by coordinating the frame loop,
 * the match calendar and the defeat conditions.
 */
public final strictfp class Engine implements Executor {

    public Engine(){}


    private static boolean loaded = false;


    /** Mode of this engine. */
    private GameMode mode;

    /**
     * Local event loop.
     * It is created by the engine mode.
     */
    FrameLoop runner;

    /** Separate engine processing thread, used by threaded modes. */
    Thread thread;

    /** Black box of the current match. */
    BlackBox blackBox;


    /** Main scenario descriptor. */
    SavedScenario match;

    float progress;
    float speed;


    /** Calendar with the current match date. */
    private final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                                                           Locale.ROOT);

    /** A flag to check if the engine is running. */
    boolean running;


    /** Indicates that the engine has been paused. */
    boolean paused;

    /** Number of requests to suspend the engine loop. */
    final AtomicInteger pauseCount = new AtomicInteger();


    /** Flag to indicate that the engine has been stopped. */
    boolean stopped;

    /** Flag to indicate that the engine has been resumed. */
    boolean resumed = true;


    protected CRC crc = new CRC();



    /* FLAGS */


    /** @return {@code true} if the engine is currently processing game logic. */
    public boolean isRunning() { return running; }


    /** @return {@code true} if the engine has been stopped. */
    public boolean isStopped() { return stopped; }


    /**
     * @return The engine's instance type.
     * @see GameMode
     */
    public GameMode getMode() { return mode; }



    /**
     * Sets the match data and mode of the engine.
     * @see GameMode
     * @see #startMode
     */
    public void start(SavedScenario match, GameMode mode) {

        // initialize the engine data
        this.match = match;
        this.mode = mode;

        // create the black box and initialize the calendar
        this.blackBox = new BlackBox(match);
        this.calendar.setTime(match.getCreated());
    }



    /**
     * Sets the engine match.
     * This also updates the blackbox.
     */
    public void setMatch(SavedScenario match) {
        this.match = match;

        // setup the black box
        blackBox.setMatch(match);
        this.calendar.setTime(match.getCreated());
        if(mode != GameMode.REPLAY && match.isCustomized()) this.calendar.add(Calendar.DAY_OF_MONTH, match.getTurn());
    }


    /* CONTROLS */

    /** @return The current match blackbox data. */
    public BlackBox getBlackBox() { return blackBox; }


    /** @return The current engine turn. */
    public int getTurn() {
        return blackBox != null ? blackBox.getBaseTurn() : 0;
    }



    /** Starts a new host controller. */
    public void host() {
        startMode(GameMode.HOST);
    }



    /**
     * Begins the game logic based on the given engine mode.
     * @param mode The engine mode.
     * @see GameMode
     */
    public void startMode(final GameMode mode) {

        // reset the engine state
        suspend();
        resume();

        // start the selected engine loop
        this.mode = mode;
        this.runner = mode.create(this);
        mode.init();
        // the loop runs from here on, so a stop or a pause asked for before its thread begins is kept,
        // and a wait for the loop to rest (waitIfPaused) lasts until its first frame is done
        pauseCount.set(0);
        stopped = paused = resumed = false;
        running = true;

        // start the processing loop in a background thread if needed
        if(mode.isThreaded()) {
            thread = new Thread(runner);
            thread.setName(mode.name() + " ENGINE");
            thread.setPriority(Thread.MAX_PRIORITY);

            thread.start();
        }
        else {
            Channels.mainSignal.pruneDisposed();
            runner.run();
        }


        // select the background theme or the loading theme
        if(!GameApp.isHeadless()) {
            GameStage.runSafely(() ->
                ((mode == GameMode.LOAD || mode == GameMode.CLOUD_LOAD) ? MusicTrack.loading : MusicTrack.background).play());
        }
    }



    /**
     * Updates the current calendar date every tick
     * and checks for conditions that could lead to player defeat.
     * @return {@code True} if the game can proceed to the next step.
     */
    final boolean checkDefeat() {

        // move ahead one day in the calendar
        calendar.add(Calendar.DATE, 1);

        // find the strongest country
        Country target = (Country) null;
        float max = 0;
        for(Country country : GameApp.mapView.getCountries()) {

           float strength = country.getDiplomacy().getCachedValue();
           if(strength > max) {
               max = strength;
               target = country;
           }
        }

        if(max >= 1) {
            Dispatcher.defeats.apply(target);
        }
        else {
            // the player is bankrupt when the treasury is empty or the income is too low
            Country player = Country.player;
            boolean bankrupt;
            if(!mode.isLoading() && !player.isUnitedNations()) {
                if(player.getEconomy().getMoney() < 1.0) {
                    bankrupt = true;
                }
                else {
                    float threshold = 1e-08f * Math.min(1000f, (float) player.getEconomy().getPopulation());
                    bankrupt = player.getEconomy().getMoneyGrowth() < threshold;
                }
            }
            else {
                bankrupt = false;
            }

            if(bankrupt) {
                defeat(Country.unitedNations, DefeatReason.DEFEAT_BANKRUPT);
            }
            else if(!match.isCustomized() && getTurn() >= 1000000) {
                defeat(Country.unitedNations, DefeatReason.DEFEAT_TIMEOUT);
            }
        }

        // stop once a country has been defeated
        if(blackBox.getTarget() != null) return false;

        Channels.deferredSignal.pruneDisposed();

        // check if the engine needs to be paused
        return !paused;
    }



    /**
     * Defeats the given country without a reason.
     * @param loser The defeated player's country.
     */
    public void defeat(Country loser) {
        defeat(loser, null);
    }

    /**
     * Defeats the given country and displays the final results.
     * Nothing happens if a country was already defeated.
     * @param loser The defeated player's country.
     * @param cause The cause of the game defeat.
     * @see #defeat(Country)
     * @see BattleResultDialog
     */
    public void defeat(final Country loser, final DefeatReason cause) {

        // only the first defeat is handled
        if(blackBox.getTarget() != null) return;

        // set the suspend state
        suspend();

        // record the defeated country
        blackBox.setTarget(loser);

        int parent = -1;

        // look up the settings index only for the player's own region
        if(GameApp.gameInfo == match &&
                !loser.isUnitedNations() &&
                loser.isPlayer() &&
                !match.isCustom() &&
                !mode.isLoading() &&
                !isLocal() &&
                match.getRegion() == loser.getIndex())
            parent = GameApp.settings.recordWin(loser);

        // notify the defeat listeners
        Channels.defeatSignal.publish(loser);

        if(GameApp.isHeadless()) {
            GameApp.unloadGame();
            return;
        }

        final int idx = parent;
        GameStage.runSafely(() -> BattleResultDialog.showResult(loser, idx, cause));
    }


    /** Suspends the frame loop. */
    public void suspend() {
        if(runner != null) runner.stop();
    }


    /** Resumes the frame loop. */
    public void resume() {
        if(runner != null) runner.waitIfPaused();
    }


    /**
     * Suspends and resumes the frame loop while holding its lock.
     */
    public void pauseAndResume() {

        if (runner == null) return;

        synchronized (runner) {
            runner.stop();
            runner.waitIfPaused();
        }
    }

    /* TRANSPORT */

    /** @return {@code True} if the mode is a hosting mode. */
    public boolean isHosting() {
        return mode != null &&
                mode.isHosting();
    }


    /** @return {@code True} if the mode is a local mode. */
    public boolean isLocal() {
        return mode != null &&
                mode.isLocal();
    }


    /** @return {@code True} if the mode is a saving mode. */
    public boolean isSaving() {
        return mode != null &&
                mode.isSaving();
    }


    /** @return {@code True} if the mode is a loading mode. */
    public boolean isLoading() {
        return mode != null &&
                mode.isLoading();
    }



    /* ENGINE LOOP CONTROL */

    /** @return {@code true} while a pause request is pending. */
    public boolean isPaused() {
        return pauseCount.get() > 0;
    }


    /**
     * Requests to temporarily suspend the engine loop without waiting.
     */
    public void incrementPause() {
        if(running) pauseCount.incrementAndGet();
    }


    /**
     * Requests to suspend the engine loop.
     * This blocks the calling thread until the engine is resumed.
     */
    public void awaitPause() {

        if(running)
        synchronized(runner) {

            // request to pause the engine
            pauseCount.incrementAndGet();
            runner.notifyAll(); // wake up threads waiting on the runner

            // block the calling thread until the engine is resumed
            while(!resumed) {
                try {
                    runner.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }


    /**
     * Removes one pause request and notifies the runner
     * when no request is left.
     */
    public void decrementPause() {
        if(!running) return;

        synchronized (runner) {

            // decrement the engine sync counter
            if (pauseCount.get() > 0 && pauseCount.decrementAndGet() <= 0)
                runner.notifyAll();
        }
    }


    /** Removes all pause requests and notifies the runner. */
    public void resetPause() {
        if(!running) return;

        synchronized (runner) {
            pauseCount.set(0); // immediate reset
            runner.notifyAll();
        }
    }



    /* INPUT */


    /** @return The current engine progress. */
    public float getProgress() { return progress; }


    /** @return {@code True} if the current progress is below 0.1f. */
    public boolean isSlow() {
        return progress < 0.1f;
    }


    /**
     * Sets the new engine speed,
     * clamped between {@link #minSpeed()} and 1.
     */
    public void setSpeed(float speed) {
        this.speed = MathUtils.clamp(speed, minSpeed(), 1);
    }


    /**
     * Lowest allowed engine speed
     */
    public static float minSpeed() {
        return GameApp.isMobile() ? /*mobile speed*/ 0.1f :
                (Country.player != null && Country.player.isUnitedNations()) ? /*in-game 0 speed*/ 0f :
                /*in-game desktop speed*/0.02f;
    }



    /* DATA */


    /** @return The date of the current engine turn. */
    public Calendar getCalendar() { return calendar; }



    /* EVENT DISPATCHER */


    /** Calls the engine executor */
    @Override
    public void execute(Runnable r) {
        runner.execute(r);
    }



    /**
     * Runs the given task right away if a match is set.
     */
    public CompletableFuture<Void> runLater(Runnable r) {
        return this.runLater(r, /*async*/ false);
    }


    /**
     * Runs the given task right away if a match is set.
     * The returned future is already completed.
     */
    public CompletableFuture<Void> runLater(Runnable r, boolean async) {

        // validate input
        if(match == null) return CompletableFuture.completedFuture(null);

        r.run();
        return CompletableFuture.completedFuture(null);
    }

}
