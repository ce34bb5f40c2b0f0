/*
 * Dialog for choosing the starting country: a search field and a difficulty box both re-filter a
 * list that holds every country in rank order. Confirming stores the chosen country's index as the
 * scenario region, hides the dialog, switches the map to the countries overlay and focuses the
 * camera on that country. The game is entered as host only after that focus action finishes.
 * Cancelling or closing unloads the game.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.Difficulty;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.lanvinia.graphics.overlay.MapLayer;
import ahf.lanvinia.graphics.ui.tutorial.KeyHints;
import ahf.lanvinia.graphics.ui.tutorial.TutorialStage;
import ahf.gdx.action.TargetWatchAction;
import ahf.gdx.action.TransitionActions;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.NumericLabel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Predicate;
import com.kotcrab.vis.ui.FocusManager;
import com.kotcrab.vis.ui.widget.ListView;
import com.kotcrab.vis.ui.widget.ListViewStyle;
import com.kotcrab.vis.ui.widget.VisTextField;
import app.gdx.ui.HeaderLabel;

final strictfp class CountryChooserDialog extends Dialog {

    private final CountryList countryList;
    private final VisTextField searchField;
    private final SelectBox<Predicate<Country>> difficultyBox;
    /**
     * Supplies the scenario that the chosen region is written into.
     */
    private TutorialSetup setup;

    public CountryChooserDialog(TutorialSetup setup) {
        super(TextKey.chooseCountry, GameAssets.getSkin(), "dialog");
        this.setup = setup;
        KeyHints.attach(this, TutorialStage.STARTING_COUNTRY);
        closeOnEscape();

        var quickBar = new Table(GameAssets.getSkin());
        quickBar.setBackground("window-glass-header");
        quickBar.add(searchField = new VisTextField("", "medium"))
                .grow()
                .padRight(UiUtil.dp(16f));
        searchField.setMessageText(TextKey.search.toString());
        // Only letters can be typed, so digits, spaces and punctuation never reach the filter.
        searchField.setTextFieldFilter((field, c) -> Character.isLetter(c));
        UiUtil.onChange(searchField, s -> updateFilter());

        quickBar.add(new HeaderLabel(TextKey.difficulty, GameAssets.getSkin(), "medium"))
                .growY()
                .padRight(UiUtil.dp(4f));

        difficultyBox = new SelectBox<>(GameAssets.getSkin(), "glow-big");
        var items = difficultyBox.getItems();
        // The first entry accepts every country; the difficulties after it are the other filters,
        // so each must also be a Predicate of Country.
        items.add(new AnyCountryFilter());
        items.addAll(Difficulty.VALUES);
        difficultyBox.setItems(items);
        UiUtil.onChange(difficultyBox, b -> updateFilter());

        quickBar.add(difficultyBox)
                .growY()
                .padRight(UiUtil.dp(16f));

        var score = new Table(GameAssets.getSkin());
        score.setBackground("frame-round");
        score.add(new HeaderLabel(TextKey.score, GameAssets.getSkin(), "medium")).growY()
                .padLeft(UiUtil.dp(2f));

        var scoreLabel = new NumericLabel(GameAssets.getSkin(), "medium", StatType.SCORE.getDrawable(), "######");
        scoreLabel.setValue(GameApp.settings.score);
        scoreLabel.alignRight();
        score.add(scoreLabel).growY();

        quickBar.add(score).growY();

        var helper = new Table();
        helper.add(quickBar)
                .growX();
        helper.row();

        // items
        int n = GameAssets.countCountries();
        var items2 = new Array<Country>(n);
        for (int i = 0; i < n; i++) {
            items2.add(GameApp.mapView.countryById(GameAssets.getRankByte(i)));
        }

        countryList = new CountryList(new Array<>(items2));
        var listView = new ListView<>(countryList, new ScrollListViewStyle(GameAssets.getSkin().get("glow", ScrollPane.ScrollPaneStyle.class)));
        // Horizontal scrolling is off and the vertical scroll bar is always shown.
        listView.getScrollPane().setScrollingDisabled(true, false);
        listView.getScrollPane().setForceScroll(false, true);
        helper.add(listView.getMainTable()).grow();

        getContentCell().setActor(helper).grow();

        // Preselects the top-ranked country; this needs at least one country, because get(0) on an
        // empty array throws.
        countryList.getSelectionManager().select(countryList.get(0));

        addButton(TextKey.cancel, this::close);
        var confirmButton = addButton(TextKey.confirm).getActor();
        UiUtil.onClick(confirmButton, () -> {
            // Nothing happens while no country is selected.
            if (countryList.getSelection().isEmpty())
                return;

            // create game and jump into it
            confirmButton.setDisabled(true);
            // The run step comes after the regular hide action, so game setup starts once the
            // dialog is gone.
            hide(Actions.sequence(
                    hideAction.get(),
                    Actions.run(() -> {
                        var selection = countryList.getSelection().first();
                        setup.scenario.setRegion(selection.getIndex());

                        GameApp.mapView.setOverlay(MapLayer.MAP_COUNTRIES.getOverlay());
                        // The camera focus action is wrapped in TargetWatchAction and put first in
                        // the stage sequence, so enterGame only runs after the watch action
                        // completes.
                        var delayedAction = GameApp.mapView.getInput().createFocusAction(selection);
                        var watchAction = new TargetWatchAction(delayedAction);

                        GameStage.addStageAction(
                                Actions.sequence(
                                        watchAction,
                                        Actions.run(() -> {
                                            // Starts the game as host with the scenario whose
                                            // region was just set, then re-lays out the journal.
                                            GameApp.enterGame(setup.scenario, GameMode.HOST);
                                            Journal.getInstance().relayout();
                                        })));
                    })));
        });

        centerWindow();
        pack();
        setShowAction(TransitionActions::zoomIn);

        OtherShortcut.KEY_ACCEPT.bindTo(this, () -> UiUtil.click(confirmButton));
    }

    @Override
    protected final void onShow() {
        super.onShow();
        // Gives the dialog keyboard focus so its escape and accept bindings receive key events.
        getStage().setKeyboardFocus(this);
    }

    @Override
    public final void hide(Action action) {
        super.hide(action);
        // Every hide also dismisses the on-screen keyboard and clears all stage focus.
        Gdx.input.setOnscreenKeyboardVisible(false);
        FocusManager.resetFocus(GameStage.getInstance());
        GameStage.getInstance().unfocusAll();
    }

    @Override
    public final float getPrefHeight() {
        // The preferred height is always 80% of the stage height, however many countries the list
        // holds.
        return GameStage.getInstance().getHeight() * 0.8f;
    }

    @Override
    protected final void close() {
        // Unloads the game before closing, so backing out discards the loaded game.
        GameApp.unloadGame();
        super.close();
    }

    private void updateFilter() {
        // Both criteria are applied together each time either control changes.
        countryList.filter(searchField.getText(), difficultyBox.getSelected());
    }
}
