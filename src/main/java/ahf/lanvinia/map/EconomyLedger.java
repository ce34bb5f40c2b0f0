package ahf.lanvinia.map;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.gdx.math.op.BasicOperator;

/**
 * The EconomyLedger class is a subclass of the ResourceLedger class, which represents a resource ledger.
 * It provides an implementation for managing and updating the economy of a country in a strategy game.
 *
 * @see ResourceLedger
 */
public final strictfp class EconomyLedger extends ResourceLedger {
    /**
     Retrieves the economic amount of the specified country.

     @param country The country for which to retrieve the amount.

     @return The economic amount of the specified country.
     */
    @Override
    protected final double getAmount(Country country) { return country.getEconomy().getGdp(); }

    /**
     Adds the specified amount to the economy of the given country.

     @param country the country object to which the amount is added
     @param amount  the amount to be added to the economy
     */
    @Override
    protected final void applyAmount(Country country, double amount) { country.getEconomy().applyToGdp(amount, BasicOperator.ADD); }

    /**
     Applies a scale factor to the economy of all active countries.

     @param scale The scale factor to apply.
     */
    @Override
    protected final void applyScale(float scale) {
        // Each active country's step is its GDP share times the pending scale, combined through
        // limitStep. Inactive countries are left unchanged.
        for (Country country : GameApp.mapView.getCountries())
            if (country.isActive())
                country.getEconomy().applyToGdp(country.getEconomy().getResearchRatio() * scale, EconomyLedger::limitStep);
    }
}
