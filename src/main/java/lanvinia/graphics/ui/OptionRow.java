/*
 * Base table for one option row: a name, a description and a panel that switches between an error
 * message and a control grid. The grid puts subclass content on the left and right of an action
 * button, with a stepped slider underneath. Subclasses supply that content, the step count and the
 * callbacks, and must call refresh before anything reads the labels or the slider. Each frame, act
 * updates the button's enabled state and calls onRevisionChanged when the engine turn increases.
 * checkAffordable asks the card for its remaining cost and picks which panel to show.
 */
package lanvinia.graphics.ui;

import static ahf.lanvinia.app.TextKey.develop;
import static ahf.lanvinia.app.TextKey.not_enough_research;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.ExecuteButton;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SwitchStack;
import ahf.gdx.core.UiUtil;

abstract strictfp class OptionRow extends Table
{

    // Components
    protected final ToggleCardButton card;

    // State
    protected Label nameLabel, descriptionLabel;
    protected Slider slider;
    protected ExecuteButton actionButton;
    private Label errorLabel;
    private SwitchStack contentPanel;
    private GridTable grid;
    /**
     * The last turn seen. It starts at 0, so the first act during any later turn triggers
     * onRevisionChanged.
     */
    private int lastRevision;
    /**
     * While true, act leaves the action button's disabled state as it is.
     */
    protected boolean busy;

    public OptionRow(final ToggleCardButton card)
    {
        super(GameAssets.getSkin());
        setBackground(GameAssets.getSkin().getDrawable("window-content-default"));
        this.card = card;
    }

    protected void refresh()
    {
        nameLabel = new Label("", GameAssets.getSkin(), "bold");
        nameLabel.setWrap(true);
        descriptionLabel = new Label("", GameAssets.getSkin());
        descriptionLabel.setWrap(true);
        errorLabel = new Label("", GameAssets.getSkin(), "error");
        errorLabel.setWrap(true);
        errorLabel.setAlignment(Align.center);

        actionButton = new ExecuteButton(develop, GameAssets.getSkin(), "exchange");
        UiUtil.onClick(actionButton, this::onConfirm);
        GameStage.showActor(actionButton);
        actionButton.align(Align.center);

        // The first grid row holds left content, the action button and right content. The second
        // row leaves the outer cells empty, so the slider sits under the button.
        grid = new GridTable(new TableStyle.ExchangeStyle(false, false));
        grid.addRow(3);
        grid.add(createLeftContent());
        grid.add(actionButton)
            .grow()
            .center();
        grid.add(createRightContent());
        grid.row();
        grid.add();
        // The slider runs from 0 to 1 in getSteps() steps: 4 steps give a step of 0.25 and stops
        // at 0, 0.25, 0.5, 0.75 and 1.
        grid
            .add(slider = new Slider(0, 1, 1f / getSteps(), false, GameAssets.getSkin()))
            .minWidth(UiUtil.dp(150))
            .grow();
        grid.add();
        UiUtil.onChange(slider, this::onSliderChanged);

        contentPanel = new SwitchStack(0.7f);
        contentPanel.add(errorLabel);
        contentPanel.add(grid);

        add(nameLabel).pad(UiUtil.dp(5)).growX();
        row();
        add(descriptionLabel).grow().pad(UiUtil.dp(5));
        row();
        add(contentPanel)
            .pad(UiUtil.dp(5))
            .center().expand();
    }

    protected abstract Actor createLeftContent();

    protected abstract int getSteps();

    protected abstract Actor createRightContent();

    public abstract void onSliderChanged();

    protected abstract boolean isEnabledAt(float value);

    public abstract void onConfirm();

    public abstract void onRevisionChanged();

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // Skipped while the engine is paused or the row is busy. Otherwise the button is enabled
        // exactly when isEnabledAt accepts the current slider value.
        if (!GameApp.engine.isPaused() && !busy)
            actionButton.setDisabled(!isEnabledAt(slider.getValue()));
        int revision = GameApp.engine.getTurn();
        // Only a higher turn number triggers the callback; a turn equal to or lower than the last
        // one seen is ignored.
        if (lastRevision < revision)
        {
            lastRevision = revision;
            onRevisionChanged();
        }
    }

    public final boolean checkAffordable()
    {
        // updateProgress also updates card.active, which is true once nothing remains. With 120
        // still to pay, the error label shows the formatted 120 instead of the grid.
        final float remainingCost = card.updateProgress();
        final boolean affordable = card.active;
        if (affordable)
            contentPanel.switchTo(grid);
        else
        {
            errorLabel.setText(not_enough_research.format(NumericLabel.formatNumber(remainingCost)));
            contentPanel.switchTo(errorLabel);
        }
        return affordable;
    }

}
