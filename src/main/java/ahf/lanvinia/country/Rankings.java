package ahf.lanvinia.country;

import app.lanvinia.GameApp;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/**
 * Groups the country and province rankings and updates them together.
 */
public final strictfp class Rankings {
    /**
     * baseGdp holds gdpRank's total and basePop holds populationRank's total, either as first
     * measured or as read back from rankings.data.
     */
    private final double baseGdp, basePop;
    private double gdpRatio = 1;
    private double populationRatio = 1;
    
    private final Array<RankingBase> rankings = new Array<>();
    private final Array<RankingBase> provinceRankings = new Array<>();
    
    public final AnnualGdpRanking gdpRank = new AnnualGdpRanking(rankings);
    public final PopulationRanking populationRank = new PopulationRanking(rankings);
    public final ScoreRanking scoreRank = new ScoreRanking(rankings);
    public final ProductionRanking productionRank = new ProductionRanking(rankings);
    public final ProximityRanking proximityRank = new ProximityRanking(this, rankings);
    public final GdpGrowthRanking gdpGrowthRank = new GdpGrowthRanking(this, provinceRankings);
    public final PopGrowthRanking popGrowthRank = new PopGrowthRanking(this, provinceRankings);
    public final PerCapitaRanking perCapitaRank = new PerCapitaRanking(this, provinceRankings);
    public final CompositeRanking compositeRank = new CompositeRanking(this, provinceRankings);
    public final ScaleRanking scaleRank = new ScaleRanking(provinceRankings);

    /**
     * Publishes this object as GameApp.rankings before any ranking runs. Every country ticks its
     * population and diplomacy once before the first ranking pass.
     */
    public Rankings(FileHandle data) {
        GameApp.rankings = this;
        
        for (Country country : GameApp.mapView.getCountries()) {
            country.getEconomy().recalculate();
            country.getDiplomacy().refresh();
        }
        
        // baseGdp and basePop are still 0.0 here, so the ratios this pass computes are always
        // replaced below, either from the file or by the reset to 1.
        updateRankings();
                
        final FileHandle normalizationData = data.child("rankings.data");
        // Reads the four doubles in the same order save writes them; changing either side breaks
        // existing save files.
        if (normalizationData.exists()) {
            try (final DataReader reading = new DataReader(normalizationData)) {
                baseGdp = reading.readDouble();
                basePop = reading.readDouble();
                gdpRatio = reading.readDouble();
                populationRatio = reading.readDouble();
            } catch (final IOException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            // Record the current totals as the base and reset the ratios to 1.
            baseGdp = gdpRank.getTotal();
            basePop = populationRank.getTotal();
            gdpRatio = populationRatio = 1;
        }
    }
    
    /**
     * The write order must match the read order in the constructor.
     */
    public final void save(final FileHandle save) {
        try (final DataWriter writing = new DataWriter(save.child("rankings.data"))) {
            writing.writeDouble(baseGdp);
            writing.writeDouble(basePop);
            writing.writeDouble(gdpRatio);
            writing.writeDouble(populationRatio);            
        } catch (final IOException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Country rankings are recomputed in parallel on the event bus. The province pass starts only
     * after every country ranking has finished. join rethrows any ranking failure as a
     * CompletionException.
     */
    public final void updateRankings() {
        final Array<CompletableFuture<?>> ranks = new Array<>(rankings.size);
        for (final RankingBase ranking : rankings) {
            ranks.add(GameApp.engine.runLater(ranking::recompute));
        }
        ranks.forEach(CompletableFuture::join);
        final Array<CompletableFuture<?>> provinceRanks = new Array<>(provinceRankings.size);
        for (final RankingBase ranking : provinceRankings) {
            provinceRanks.add(GameApp.engine.runLater(ranking::recompute));
        }
        provinceRanks.forEach(CompletableFuture::join);
        // Normalize GDP and population.
        gdpRatio = gdpRank.getTotal() / baseGdp;
        populationRatio = populationRank.getTotal() / basePop;
        // Each country's progress to victory (the scenario's rule reads these rankings), which
        // Engine.checkDefeat and the ranking's progress column show.
        for (final Country country : GameApp.mapView.getCountries()) {
            country.getDiplomacy().refresh();
        }
    }
    
    public final double getGdpRatio() {
        return gdpRatio;
    }

    public final double getPopulationRatio() {
        return populationRatio;
    }

    /** populationRank's total when first measured: the reference world population. */
    public final double referencePopulation() {
        return basePop;
    }

    /** gdpRank's total when first measured: the reference world economy. */
    public final double referenceEconomy() {
        return baseGdp;
    }
}
