package ahf.lanvinia.map;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.gdx.math.op.BasicOperator;

/**
 PopulationLedger extends the ResourceLedger class and represents a population resource ledger in a geopolitical simulation game.
 It provides methods to update and manage the population resources for each country in the game.

 @see ResourceLedger
 @see Country
 */
public final strictfp class PopulationLedger extends ResourceLedger {
    /**
     Retrieves the amount of population for a given country.

     @param country The country for which to retrieve the population amount.

     @return The amount of population for the given country.
     */
    @Override
    protected final double getAmount(Country country) { return country.getPopulation(); }

    /**
     Applies the specified amount to the population of a country.

     @param country the country to which the amount is applied
     @param amount  the amount to be applied to the population
     */
    @Override
    protected final void applyAmount(Country country, double amount) { country.getEconomy().applyToPopulation(amount, BasicOperator.ADD); }

    /**
     Apply a scale to all active countries.

     @param scale the scale to be applied
     */
    @Override
    protected final void applyScale(float scale) {
        // Each active country's step is its population share times the pending scale, combined
        // through limitStep. Inactive countries are left unchanged.
        for (Country country : GameApp.mapView.getCountries())
            if (country.isActive())
                country.getEconomy().applyToPopulation(country.getEconomy().getPopulationRatio() * scale, PopulationLedger::limitStep);
    }
}
