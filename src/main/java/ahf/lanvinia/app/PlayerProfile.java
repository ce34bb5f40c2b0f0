/*
 * Holds the player's persistent record: a score, an influence value and, per country, the lowest
 * turn count of a win. load reads profile.xml from the save folder, and save writes the same three
 * entries back; both pass GameAssets.getGameId with the file. recordWin stores a better win and
 * recomputes the score from the whole bestWins array, while getShare and the private helpers turn
 * a country's win into a share from its rank and turn count.
 */
package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Dispatcher;
import ahf.gdx.core.AtomicFloat;
import ahf.gdx.math.FastMath;
import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.Gdx;

import java.io.StringWriter;
import java.util.function.Consumer;

public final strictfp class PlayerProfile {

    /**
     * Recomputed from bestWins by computeTotalValue whenever recordWin stores a new best.
     */
    public int score;
    public AtomicFloat influence = new AtomicFloat();
    /**
     * Indexed by Country.getArrayIndex; a value of 0 or less means that country has no win yet.
     */
    public int[] bestWins;

    public PlayerProfile() {
        // Both subscriptions are made in the constructor, so every profile instance reacts to
        // leave requests and influence syncs.
        Dispatcher.leaveRequested.listeners.subscribeDirect((Runnable) this::register);
        Dispatcher.influenceSync.influence.subscribeDirect((Consumer<Float>) this::addInfluence);
    }

    public synchronized final void load() {
        try {
            final PropertyMap prefs = new PropertyMap(GameAssets.saveDir.child("profile.xml"),
            GameAssets.getGameId());
            try {
                // compareAndSet only replaces a value of 0, so influence that arrived before load
                // is not overwritten by the stored one.
                influence.compareAndSet(0, prefs.getFloat("INFLUENCE", 0));
            } catch (Exception ex) {
                Gdx.app.error("PROFILE", "Error loading influence data", ex);
            }
            try {
                final String scoreString = prefs.get("SCORE");
                // A missing SCORE entry gives 0; a value that does not parse is logged and the
                // previous score is kept.
                score = scoreString == null ? 0 : Integer.parseInt(scoreString);
            } catch (final Exception ex) {
                Gdx.app.error("PROFILE", "Error loading score data", ex);
            }
            try {
                prefs.ifJsonPresent("BEST_WINS", int[].class, best -> bestWins = best);
            } catch (final Exception ex) {
                Gdx.app.error("PROFILE", "Error loading best wins data", ex);
            }
            // The separate try blocks above let one bad entry fail without losing the others, and
            // this fallback also covers a missing BEST_WINS. countCountries blocks until
            // country-code.data has been read.
            if (bestWins == null) {
                // bestWins is sized by country count but indexed by array index, so an array
                // index must stay below that length.
                bestWins = new int[GameAssets.countCountries()];
            }
            GameApp.platform.register(prefs);
            register();
        } catch (final Exception ex) {
            Gdx.app.error("PROFILE", "Error loading profile", ex);
        }
    }

    /**
     * Builds a fresh map from the three fields, so only these entries are written to profile.xml.
     */
    public synchronized final void save() {
        final PropertyMap prefs = new PropertyMap();
        prefs.putFloat("INFLUENCE", influence.get());
        prefs.putInt("SCORE", score);
        prefs.putJson("BEST_WINS", bestWins);
        GameApp.platform.unregister(prefs);
        prefs.saveFile(GameAssets.saveDir.child("profile.xml"), GameAssets.getGameId());
    }

    public final void register() {
        GameApp.platform.process(this);
    }

    public final void addInfluence(final float add) {
        influence.set(add);
    }

    /**
     * Returns -1 when the win is not stored, otherwise the gain in win score for that country.
     * With a stored best of 120, a win on turn 90 is stored and one on turn 130 returns -1.
     */
    public final int recordWin(final Country country) {
        final int index = country.getArrayIndex();
        final int best = bestWins[index];
        final int raw;
        // A win before turn 10000 by a country whose ranking value is above 50 is logged under
        // CHEAT with the scale ranking's report; the win is still processed.
        if ((raw = GameApp.engine.getTurn()) < 10_000 && GameAssets.getRankValue(index) > 50) {
            final String header = country + " won in " + raw + " days\n";
            final StringWriter report = new StringWriter();
            GameApp.rankings.scaleRank.writeReport(report);
            Gdx.app.error("CHEAT", header + report.toString());
        }
        // Turn 0 or less is never stored, and when a best exists only a strictly lower turn
        // replaces it.
        if (raw <= 0 || (best > 0 && raw >= best)) {
            return -1;
        }
        bestWins[index] = raw;
        score = computeTotalValue();
        GameApp.platform.dispatch(country);
        // The old score comes from the previous best, which gives 0 when there was no earlier win.
        return computeWinScore(index, raw) - computeWinScore(index, best);
    }

    public final int getShare(final Country country) {
        // Truncates the share times 100, so a share of 0.456 gives 45.
        return (int) (territoryValue(country.getArrayIndex()) * 100.0F);
    }
    
    /**
     * The parameter is a country array index, used both into bestWins and as the ranking value
     * index.
     */
    private float territoryValue(final int provinces) {
        // Check if we have won yet.
        final int best = bestWins[provinces];
        if (best <= 0) {
            return 0;
        }
        final int rank = GameAssets.getRankValue(provinces);
        return computeShare(rank, best);
    }
    
    private static int computeWinScore(final int provinces,
    final int best) {
        if (best <= 0) {
            return 0;
        }
        final int rank = GameAssets.getRankValue(provinces);
        return (int) (computeShare(rank, best) * 100.0F);
    }
    
    private static float computeShare(final int rank, final int best) {
        // A higher ranking value raises the share and a longer win lowers it: ranking value 40
        // with a best of 200 gives 50 / fastLog(1200).
        return (float) ((rank + 10) / FastMath.fastLog(best + 1000));
    }
    
    /**
     * Sums the shares of all countries with a win and truncates the total times 100.
     */
    private int computeTotalValue() {
        float total = 0;
        for (int C = 0; C < bestWins.length; ++C) {
            total += territoryValue(C);
        }
        return (int) (total * 100.0F);
    }    
}
