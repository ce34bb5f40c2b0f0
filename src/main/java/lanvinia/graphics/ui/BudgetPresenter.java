/*
 * Budget model behind the budget dialog. It extends CountryEconomy, returns the three funding
 * rates straight from the dialog's sliders and reads the other overridden figures from the
 * country's own economy. updatePopDrift turns the figures into label values, converting daily
 * amounts to yearly ones and fractions to percents, and recolors the reminder rows.
 * computeConsumption and resetTrends copy the country's rates onto the sliders before a single
 * refresh.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryEconomy;
import com.badlogic.gdx.math.MathUtils;

/**
 * Budget model of the budget dialog; the funding rates come from the dialog's sliders.
 */
final strictfp class BudgetPresenter extends CountryEconomy {
    /**
     * Source of the slider rates and target of every label update.
     */
    private BudgetDialog dialog;

    /**
     * Holds references to components that will be updated.
     *
     * @param dialog  budget dialog
     * @param country country to apply changes onto
     */
    public BudgetPresenter(BudgetDialog dialog, Country country) {
        super(country);
        this.dialog = dialog;
    }

    /**
     * Copies the country's rates onto the sliders with syncEnabled off, because each
     * Slider.setValue fires a change event that would otherwise refresh the figures three times;
     * one refresh follows.
     */
    public final void computeConsumption() {
        dialog.syncEnabled = false;
        updateGdpDrift();
        updatePopDrift();
        dialog.syncEnabled = true;
    }

    /**
     * Copies the country's current funding rates onto the sliders.
     */
    private void updateGdpDrift() {
        // Rates are narrowed to float for the slider, which clamps them to its range, so a social
        // rate of 0.5 shows as 0.4.
        dialog.socialSlider.setValue((float) getNation().getEconomy().getGrowthRate());
        dialog.researchSlider.setValue((float) getNation().getEconomy().getTrend());
        dialog.liquiditySlider.setValue((float) getNation().getEconomy().getVolatility());
    }

    @Override
    public final void resetTrends() {
        // Resets the country's real economy, not only the dialog, then re-syncs the sliders.
        getNation().getEconomy().resetTrends();
        computeConsumption();
    }

    /**
     * Refreshes all figures and colors of the dialog.
     */
    public final void updatePopDrift() {
        // While frames come from a record, the country's rates follow the record, so each refresh
        // copies them onto the sliders.
        if (GameApp.engine.isLoading())
            updateGdpDrift();

        updateGrowths();

        // Read once so the label and the income color use the same value.
        double exchangeFactor = getExchangeFactor();

        dialog.gdpLabel.setValue(getAnnualGdp());
        // A factor of 0.85 shows as 85%.
        dialog.exchangeRateLabel.setPercent(exchangeFactor *100);
        dialog.moneyProductionLabel.setValue(getAnnualProduction());

        // === funding

        dialog.socialSpendingMoneyLabel.setSignedValue(- getGrowthProduct() * 365.0);
        dialog.socialSpendingLabel.setPercent(getGrowthRate() *100);
        dialog.populationLabel.setGrowth(getPopGrowthPercent());

        dialog.researchMoneyLabel.setSignedValue(- getTrendProduct() * 365.0);
        dialog.researchFundingLabel.setPercent(getTrend() *100);
        // Research and money growth are gains, so they keep their sign.
        dialog.researchLabel.setSignedValue(getResearchGrowth() *365);

        dialog.militaryMoneyLabel.setSignedValue(- getIncome() * 365.0);
        dialog.militaryFundingLabel.setPercent(getIncomeRatio() *100.0);
        // The label with the military power icon shows the stability metric's value.
        dialog.militaryPowerLabel.setValue(getNation().getMetrics().stability.getValue());

        dialog.liquidityMoneyLabel.setSignedValue(- getVolatilityProduct() * 365.0);
        dialog.liquidityFundLabel.setPercent(getVolatility() *100);
        dialog.liquidityLabel.setSignedValue(getMoneyGrowth() * 365);

        // === expense

        dialog.totalExpenditureLabel.setValue(getTotalFlow()*365);
        dialog.totalExpenditurePercentLabel.setPercent(getFlowRatio() *100);
        dialog.expenseGdpLabel.setGrowth(getGdpGrowthPercent());

        // === color reminders

        BudgetDialog.applySliderColor(dialog.militaryColor, (float) dialog.presenter.getIncomeRatio() * 3f);
        BudgetDialog.applySliderColor(dialog.expenseColors, (float) dialog.presenter.getFlowRatio());
        // Maps the exchange factor from the range 0.4 to 1 onto 1 to 0. A factor of 1 gives 0 and
        // hue 0.6, and 0.7 gives 0.5 and hue 0.3. Anything at or below 0.4 is clamped to hue 0.
        BudgetDialog.applySliderColor(dialog.incomeColors, MathUtils.map(0.4f, 1f, 1f, 0f, (float) exchangeFactor));
    }

    @Override
    public final double getExchangeFactor() {
        return getNation().getEconomy().getExchangeFactor();
    }

    /**
     * The funding rates come from the slider positions, not from the country, so the percent
     * labels show slider moves that were not applied.
     */
    @Override
    public final double getGrowthRate() {
        return dialog.socialSlider.getValue();
    }

    @Override
    public final double getTrend() {
        return dialog.researchSlider.getValue();
    }

    @Override
    public final double getVolatility() {
        return dialog.liquiditySlider.getValue();
    }

    @Override
    public final double getTotalProduction() {
        return getNation().getEconomy().getTotalProduction();
    }

    @Override
    public final double getAnnualGdp() {
        return getNation().getEconomy().getAnnualGdp();
    }

    @Override
    public final double getGdp() {
        return getNation().getEconomy().getGdp();
    }

    @Override
    public final double getPopulation() {
        return getNation().getEconomy().getPopulation();
    }

    @Override
    public final double getIncome() {
        return getNation().getEconomy().getIncome();
    }

    @Override
    public final double getIncomeRatio() {
        return getNation().getEconomy().getIncomeRatio();
    }

    @Override
    public final double getPopDrift() {
        return getNation().getEconomy().getPopDrift();
    }

    @Override
    public final double getGdpDrift() {
        return getNation().getEconomy().getGdpDrift();
    }
}
