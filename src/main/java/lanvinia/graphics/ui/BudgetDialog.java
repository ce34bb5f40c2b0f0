/*
 * Builds the annual budget window as three stacked grids: income figures, a grid of funding rows,
 * and total expenditure. The funding grid has sliders for social spending, research and liquidity,
 * plus a military row with no slider. A BudgetPresenter, created once the game has loaded, reads
 * the slider values as funding rates and writes every label and reminder color. Each slider change
 * calls its updatePopDrift unless syncEnabled is false. Showing the dialog copies the country's
 * current rates onto the sliders; Apply and OK send the presenter through Dispatcher.budget, while
 * Cancel just hides.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.lanvinia.graphics.ui.tutorial.KeyHints;
import ahf.lanvinia.graphics.ui.tutorial.TutorialSection;
import ahf.lanvinia.graphics.ui.tutorial.TutorialStage;
import ahf.gdx.core.HsbColor;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SignedNumberLabel;
import app.gdx.ui.TextLabelButton;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.kotcrab.vis.ui.widget.Separator;

/**
 * Dialog for the annual budget: funding sliders for social spending, research and liquidity,
 * together with the resulting income and expenditure figures.
 */
public final class BudgetDialog extends DeferredWindow {
    /**
     * Assigned inside the constructor's runWhenLoaded callback, so slider listeners, buttons and
     * onShow depend on that callback having run before they are used.
     */
    BudgetPresenter presenter;

    NumericLabel gdpLabel;
    PercentLabel exchangeRateLabel;
    NumericLabel moneyProductionLabel;
    SignedNumberLabel socialSpendingMoneyLabel;
    PercentLabel socialSpendingLabel;
    GrowthLabel populationLabel;
    public Slider socialSlider;

    SignedNumberLabel researchMoneyLabel;
    PercentLabel researchFundingLabel;
    SignedNumberLabel researchLabel;
    public Slider researchSlider;

    SignedNumberLabel militaryMoneyLabel;
    PercentLabel militaryFundingLabel;
    NumericLabel militaryPowerLabel;

    SignedNumberLabel liquidityMoneyLabel;
    PercentLabel liquidityFundLabel;
    SignedNumberLabel liquidityLabel;
    public Slider liquiditySlider;

    NumericLabel totalExpenditureLabel;
    PercentLabel totalExpenditurePercentLabel;
    GrowthLabel expenseGdpLabel;

    /**
     * Color function of the income table; the presenter recolors it from the exchange factor on
     * each refresh.
     */
    GridTable.StaticHSBColorFunction incomeColors;

    /**
     * Background color of the military row, which has no slider; the presenter sets it from the
     * income ratio times three.
     */
    HsbColor militaryColor;
    /**
     * Color function of the expenditure table, recolored by the presenter from the flow ratio.
     */
    GridTable.StaticHSBColorFunction expenseColors;
    /**
     * BudgetPresenter.computeConsumption clears this while it sets all three sliders. Each
     * setValue's change event then only recolors its slider instead of running a full refresh, and
     * one refresh runs after the flag is set again.
     */
    boolean syncEnabled = true;

    public GridTable incomeTable;
    public GridTable expenseTable;


    /**
     * Builds the dialog for the player's country.
     */
    public BudgetDialog() {
        this(Country.player);
    }

    private BudgetDialog(Country country) {
        super(TextKey.annualBudget, GameAssets.getSkin());
        setZIndex(Layers.DIALOG);
        KeyHints.attachSection(this, TutorialSection.BUDGET, TutorialStage.FUNDING, TutorialStage.EXPENDITURE, TutorialStage.EXCHANGE_RATE);
        closeOnEscape();

        GameApp.runWhenLoaded(() -> {
            // Country.player is read again when the callback runs, so a dialog built before the
            // player's country was set still gets it.
            if (country == null) {
                presenter = new BudgetPresenter(this, Country.player);
            } else {
                presenter = new BudgetPresenter(this, country);
            }
        });

        //=== income table ====================================================================================

        incomeTable = new GridTable(new TableStyle.ExchangeStyle(true, false));
        // The color function is kept in a field so the presenter can recolor the income rows
        // later.
        incomeTable.setColorFunction(incomeColors = new GridTable.StaticHSBColorFunction());
        incomeTable.addRow(3);
        incomeTable.add(gdpLabel = new NumericLabel(GameAssets.getSkin(), StatType.GDP.getDrawable()));
        var exchangeRow = new Table(GameAssets.getSkin());
        exchangeRow.add(TextKey.exchangeRate.toString() + " - ", "bold")
                .right().padLeft(UiUtil.dp(8f));
        exchangeRow.add(exchangeRateLabel = new PercentLabel())
                .left().padRight(UiUtil.dp(8f));
        incomeTable.add(exchangeRow).grow();
        incomeTable.add(moneyProductionLabel = new NumericLabel(GameAssets.getSkin(), StatType.MONEY_PRODUCTION.getDrawable()));
        incomeTable.row();

        //=== slider table ====================================================================================

        incomeTable.add(3);
        var multiStyle = new TableStyle.MultiExchangeStyle();
        var sliderGrid = new GridTable(multiStyle);
        sliderGrid.setColorFunction(multiStyle);
        sliderGrid.addRow(3);

        sliderGrid.add(socialSpendingMoneyLabel = new SignedNumberLabel(GameAssets.getSkin(), StatType.MONEY_PRODUCTION.getDrawable()));

        var socialTable = new Table(GameAssets.getSkin());
        socialTable.add(TextKey.socialSpending.toString() + " - ", "bold")
                .right().padLeft(UiUtil.dp(8f));
        socialTable.add(socialSpendingLabel = new PercentLabel())
                .left().padRight(UiUtil.dp(4f)).growX();
        sliderGrid.add(socialTable).grow();

        sliderGrid.add(populationLabel = new GrowthLabel(StatType.POPULATION.getDrawable()));
        sliderGrid.row();

        sliderGrid.add();
        // Values are fractions from 0 to 0.4 in steps of 0.0001. The presenter shows them times
        // 100, so the label tops out at 40%.
        sliderGrid.add(socialSlider = new Slider(0f, 0.4f, 0.0001f, false, GameAssets.getSkin())).grow();
        sliderGrid.add();
        // Registers the color object that bindSlider keeps updating together with this row's style
        // in the multi-row style.
        multiStyle.add(new TableStyle.ExchangeStyle(), bindSlider(socialSlider));
        sliderGrid.row();
        // ---------------------------------------
        sliderGrid.addRow(3);
        sliderGrid.add(researchMoneyLabel = new SignedNumberLabel(GameAssets.getSkin(), StatType.MONEY_PRODUCTION.getDrawable()));

        var researchTable = new Table(GameAssets.getSkin());
        researchTable.add(TextKey.researchFunding.toString() + " - ", "bold")
                .right().padLeft(UiUtil.dp(8f));
        researchTable.add(researchFundingLabel = new PercentLabel())
                .left().padRight(UiUtil.dp(8f));
        sliderGrid.add(researchTable).grow();

        sliderGrid.add(researchLabel = new SignedNumberLabel(GameAssets.getSkin(), StatType.RESEARCH.getDrawable()));
        sliderGrid.row();

        sliderGrid.add();
        // Research funding is capped lower, at 0.2, which the presenter shows as 20%.
        sliderGrid.add(researchSlider = new Slider(0f, 0.2f, 0.0001f, false, GameAssets.getSkin())).grow();
        sliderGrid.add();
        multiStyle.add(new TableStyle.ExchangeStyle(), bindSlider(researchSlider));
        sliderGrid.row();
        // -----------------------------------
        sliderGrid.addRow(3);
        sliderGrid.add(militaryMoneyLabel = new SignedNumberLabel(GameAssets.getSkin(), StatType.MONEY_PRODUCTION.getDrawable()));

        var militaryTable = new Table(GameAssets.getSkin());
        militaryTable.add(TextKey.militaryFunding.toString() + " - ", "bold")
                .right().padLeft(UiUtil.dp(8f));
        militaryTable.add(militaryFundingLabel = new PercentLabel())
                .left().padRight(UiUtil.dp(8f));
        sliderGrid.add(militaryTable).grow();

        sliderGrid.add(militaryPowerLabel = new NumericLabel(GameAssets.getSkin(), StatType.MILITARY_POWER.getDrawable()));
        sliderGrid.row();

        sliderGrid.add(3);
        // The military rate has no slider here; its row color comes from militaryColor, which only
        // the presenter's refresh updates.
        multiStyle.add(new TableStyle.ExchangeStyle(true, false), militaryColor = new HsbColor());
        // ----------------------------------
        sliderGrid.row();
        sliderGrid.addRow(3);
        sliderGrid.add(liquidityMoneyLabel = new SignedNumberLabel(GameAssets.getSkin(), StatType.MONEY_PRODUCTION.getDrawable()));

        var liquidityTable = new Table(GameAssets.getSkin());
        liquidityTable.add(TextKey.liquidityFund.toString() + " - ", "bold")
                .right().padLeft(UiUtil.dp(8f));
        liquidityTable.add(liquidityFundLabel = new PercentLabel())
                .left().padRight(UiUtil.dp(8f));
        sliderGrid.add(liquidityTable).grow();

        sliderGrid.add(liquidityLabel = new SignedNumberLabel(GameAssets.getSkin(), StatType.MONEY.getDrawable()));
        sliderGrid.row();

        sliderGrid.add();
        // Liquidity uses the same 0 to 0.4 range as social spending.
        sliderGrid.add(liquiditySlider = new Slider(0f, 0.4f, 0.0001f, false, GameAssets.getSkin())).grow();
        sliderGrid.add();
        multiStyle.add(new TableStyle.ExchangeStyle(), bindSlider(liquiditySlider));

        //=== expenditure table ====================================================================================

        expenseTable = new GridTable(new TableStyle.ExchangeStyle(true, false));
        expenseTable.setColorFunction(expenseColors = new GridTable.StaticHSBColorFunction());
        expenseTable.addRow(3);

        expenseTable.add(totalExpenditureLabel = new NumericLabel(GameAssets.getSkin(), StatType.MONEY_PRODUCTION.getDrawable()));

        var totalTable = new Table(GameAssets.getSkin());
        totalTable.add(TextKey.totalExpenditure.toString() + " - ", "bold")
                .right().padLeft(UiUtil.dp(8f));
        totalTable.add(totalExpenditurePercentLabel = new PercentLabel())
                .left().padRight(UiUtil.dp(8f));
        expenseTable.add(totalTable).grow();

        expenseTable.add(expenseGdpLabel = new GrowthLabel(StatType.GDP.getDrawable()));
        expenseTable.row();
        expenseTable.add(3);

        //=======================================================================================

        int sidePad = UiUtil.dp(48f);
        int topPad = UiUtil.dp(8f);

        add(incomeTable).growX();
        row();
        add(new Separator()).growX().height(UiUtil.dp(4f));
        row();
        add(sliderGrid).pad(topPad, sidePad, topPad, sidePad);
        row();
        add(new Separator()).growX().height(UiUtil.dp(4f));
        row();
        add(expenseTable).growX();

        // --- button bar ---

        addButton(TextKey.restoreDefaults, () -> presenter.resetTrends())
                .uniform(false, false);
        // Copies the country's current rates back onto the sliders, discarding slider moves that
        // were not applied.
        addButton(TextKey.restore, () -> presenter.computeConsumption())
                .uniform(false, false);
        getButtonBar().add().uniform(false, false);

        // Apply sends the presenter, with the slider rates, through Dispatcher.budget and leaves
        // the dialog open for further changes.
        final TextLabelButton applyButton = addButton(new TextLabelButton(TextKey.apply, GameAssets.getSkin()))
                .getActor();
        GameStage.registerButton(applyButton);
        UiUtil.onClick(applyButton, button -> {
                    Dispatcher.budget.send(presenter);
                    GameStage.registerButton(button);
                });

        // OK sends the same budget as Apply and then hides the dialog.
        Button confirmButton = addButton(TextKey.ok, () -> {
            Dispatcher.budget.send(presenter);
            hide();
        }).getActor();
        GameStage.registerButton(confirmButton);

        // Cancel sends nothing; the next onShow overwrites any leftover slider positions.
        addButton(TextKey.cancel, this::hide);

        // The accept shortcut clicks OK, so it both sends the budget and closes.
        OtherShortcut.KEY_ACCEPT.bindTo(this, () -> UiUtil.click(confirmButton));
    }

    @Override
    protected final strictfp void onShow() {
        // The country's rates are copied onto the sliders before the dialog appears, so it opens
        // with the current budget and fresh figures.
        presenter.computeConsumption();
        super.onShow();
    }

    @Override
    protected final strictfp void runDeferred() {
        // Deferred refresh of all figures from the current slider values.
        presenter.updatePopDrift();
    }

    /**
     * Colors the slider by its position and refreshes the figures whenever it changes.
     */
    private strictfp HsbColor bindSlider(Slider slider) {
        // The same color object is reused on every change and returned so the row style can share
        // it.
        HsbColor color = new HsbColor();
        UiUtil.onChange(slider, () -> {
            // Only the full refresh is skipped when sync is disabled; the slider color below is
            // still updated.
            if (syncEnabled) {
                presenter.updatePopDrift();
            }
            applySliderColor(color, slider.getPercent());
            slider.setColor(color);
        });
        // Colors the slider once up front so it is tinted before its first change.
        applySliderColor(color, slider.getPercent());
        slider.setColor(color);

        return color;
    }

    /**
     * Maps a 0 to 1 fraction onto a hue from 0.6 down to 0, at fixed saturation 0.4, brightness
     * 0.8 and full alpha, then converts to RGB. Values outside 0 to 1 are clamped. A social slider
     * at 0.2 of its 0.4 range gives percent 0.5 and hue 0.3, while 1.5 gives hue 0.
     */
    static strictfp void applySliderColor(HsbColor color, float percent) {
        color.hue = 0.6f - MathUtils.clamp(percent, 0, 1f) * 0.6f;
        color.brightness = 0.8f;
        color.saturation = 0.4f;
        color.a = 1f;
        color.HSBtoRGB();
    }
}
