/*
 * Abstract dialog that lists up to 100 leaderboard entries for a chosen board. Two select boxes
 * choose the metric and, for the score metric, the board (global or one country's best win). Each
 * choice calls selectBoard, which shows a spinner, locks the controls and fetches scores. populate
 * then switches the content stack to an error label, a no-results label or the rebuilt grid, where
 * addRow styles the top three ranks and may add replay buttons that call the subclass's onEntry.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.app.TextKey;
import ahf.gdx.action.TransitionActions;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.AnimatedButton;
import app.gdx.ui.FittedButton;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SwitchStack;

public abstract class LeaderboardWindow extends Window {

    protected GameStartOverlay controller;
    
    //  styles
    private Color glowColor = GameAssets.getSkin().getColor("glow");
    private Color firstPlaceColor = new Color(0xC5B358FF);
    private Color secondPlaceColor = new Color(0xC0C0C0FF);
    private Button.ButtonStyle replayStyle = GameAssets.getSkin().get("replay", Button.ButtonStyle.class);
    private Label.LabelStyle bigLabelStyle = GameAssets.getSkin().get("big", Label.LabelStyle.class);
    private Label.LabelStyle mediumBigLabelStyle = GameAssets.getSkin().get("medium-big", Label.LabelStyle.class);
    private Label.LabelStyle mediumLabelStyle = GameAssets.getSkin().get("medium", Label.LabelStyle.class);
    private Label.LabelStyle defaultLabelStyle = GameAssets.getSkin().get("default", Label.LabelStyle.class);
    private Label.LabelStyle boldLabelStyle = GameAssets.getSkin().get("bold", Label.LabelStyle.class);

    //   table content
    private final SwitchStack contentStack;
    private final GridTable rankGrid;
    private final Container<Actor> gridSlot;
    private final AnimatedButton loadingSpinner;
    private final Label noResultsLabel;
    private boolean showActions;

    //  error
    private final HeaderLabel errorLabel;

    //  selection
    private SelectBox<LeaderboardOption> boardSelect;
    private final SelectBox<LeaderboardMetric> metricSelect;

    public LeaderboardWindow(GameStartOverlay controller) {
        super(TextKey.leaderboards, GameAssets.getSkin(), "dialog");

        this.controller = controller;
        setZIndex(Layers.DIALOG);
        closeOnEscape();
        // Closing blocks further touches on the window and hands off to controller.recreate()
        // through GameStage.showAfterHide.
        setCloseAction(() -> {
            setTouchable(Touchable.disabled);
            GameStage.showAfterHide(LeaderboardWindow.this, controller.recreate());
        });

        // Holds the grid, spinner, no-results label and error label; switchTo picks which one is
        // shown.
        contentStack = new SwitchStack(0.4f);

        rankGrid = new GridTable(GameAssets.getSkin(), "sortTable", GridTable.RowStyle.class);
        rankGrid.setColor(glowColor);

        ScrollPane rankScroll = new ScrollPane(rankGrid, GameAssets.getSkin(), "glow");
        rankScroll.setScrollingDisabled(true, false);
        rankScroll.setOverscroll(false, false);
        rankScroll.setFadeScrollBars(false);
        // The vertical scroll bar is forced on and never fades.
        rankScroll.setForceScroll(false, true);

        gridSlot = new Container<>(rankScroll);
        gridSlot.setBackground(GameAssets.getSkin().getDrawable("list-selection-glow"));
        gridSlot.fill();
        gridSlot.setActor(rankScroll);

        contentStack.add( gridSlot);

        loadingSpinner = new AnimatedButton(GameAssets.getSkin());
        loadingSpinner.setDisabled(true);

        contentStack.add( loadingSpinner);

        noResultsLabel = new HeaderLabel(TextKey.noAchievementResults, GameAssets.getSkin(), "medium");
        noResultsLabel.setAlignment(Align.center);
        contentStack.add( noResultsLabel);

        errorLabel = new HeaderLabel(ServerErrorCode.UNABLE_TO_CONNECT, GameAssets.getSkin(), "medium");
        errorLabel.setAlignment(Align.center);
        contentStack.add( errorLabel);

        // Starts on the spinner with a zero-length switch.
        contentStack.switchTo(loadingSpinner, 0f);
        
        //  -- top selection
        metricSelect = new SelectBox<>(GameAssets.getSkin(), "glow");
        metricSelect.setItems( LeaderboardMetric.values());

        this.boardSelect = new SelectBox<>(GameAssets.getSkin(), "glow");
        
        SwitchStack boardStack = new SwitchStack(0.4f);
        boardStack.add(boardSelect);
        {
            // Item order fixes the indexes: 0 is the global board, followed by one best-win option
            // per country in GameAssets.getRankIndex order.
            Array<LeaderboardOption> options = boardSelect.getItems();
            options.add(new GlobalOption());
            
            for (int i = 0; i < GameAssets.countCountries(); i++) {
                options.add(new BestWinOption(GameAssets.getRankIndex(i)));
            }

            boardSelect.setItems(options);
        }
        
        UiUtil.onChange(metricSelect, (metric) -> {
            // Score metric: show the board chooser and fall back to the global board at index 0.
            // The index change reaches boardSelect's change listener, which loads that board, so
            // returning avoids a second fetch; if the index is already 0, the current board is
            // loaded here.
            if (metric.isScoreBased()) {
                boardStack.switchTo(boardSelect);
                if (boardSelect.getSelectedIndex() != 0) {
                    boardSelect.setSelectedIndex(0);
                    return;
                }
                selectBoard(boardSelect.getSelected());
            } else {
                boardStack.switchTo(null);
                selectBoard(metric);
            }
        });

        UiUtil.onChange(boardSelect, this::selectBoard);

        {
            Table dualTop = new Table();
            dualTop.add(boardStack).grow();
            dualTop.add(metricSelect).grow();
            add(dualTop).growX();
        }
        // Selected after both listeners are registered, so the change reaches the metric handler.
        metricSelect.setSelected(LeaderboardMetric.SCORE);
        row();

        //  window content
        add(contentStack).grow().minSize(UiUtil.dp(200f));
        //  general config
        getScrollPane().setScrollingDisabled(true, true);
        pack();
        centerWindow();
    }

    /**
     * Caps the height at 80% of the stage, for example 864 on a 1080-high stage.
     */
    @Override
    public float getPrefHeight() {
        return Math.min(super.getPrefHeight(), 0.80f * GameStage.getInstance().getHeight());
    }

    /**
     * Caps the width at 95% of the stage width.
     */
    @Override
    public float getPrefWidth() {
        return Math.min(super.getPrefWidth(), 0.95f * GameStage.getInstance().getWidth());
    }

    /**
     * While a fetch is pending, the content and both selectors take no input, so the UI cannot
     * start a second request.
     */
    protected final void showLoading() {
        contentStack.switchTo(loadingSpinner);
        contentStack.setTouchable(Touchable.disabled);
        metricSelect.setDisabled(true);
        if (boardSelect != null) {
            boardSelect.setDisabled(true);
        }
    }

    protected final void showGrid() {
        showContent( gridSlot);
    }

    private void showContent(Actor a) {
        contentStack.switchTo(a);
        contentStack.setTouchable(Touchable.enabled);
        metricSelect.setDisabled(false);
        if (boardSelect != null) {
            boardSelect.setDisabled(false);
        }
    }

    public void selectBoard(LeaderboardOption board) {
        //  show loading spinner
        this.showActions = board.isBestWin();
        showLoading();

        String boardKey = board.getKey();

        // Fetches 100 entries with false as the third argument; populate runs through
        // GameStage.getInstance() as executor.
        GameApp.platform.fetchScores(boardKey, 100, false)
                .thenAcceptAsync( this::populate, GameStage.getInstance());
    }

    protected void populate(Array<TransitionActions> rankings) {
        // A null result shows the connection error label.
        if (rankings == null) {
            showContent( errorLabel);
            return;
        }

        if (rankings.isEmpty()) {
            showContent( noResultsLabel);
            return;
        }

        rankGrid.clear();
        rankings.forEach( this::addRow);
        showGrid();

        // Repacked and recentered because the preferred size changes with the rows, within the
        // caps in getPrefWidth and getPrefHeight.
        pack();
        centerWindow();
    }

    /**
     * Called when a row's enabled replay button is clicked, with that row's entry.
     */
    protected abstract void onEntry(TransitionActions row);

    private void addRow(TransitionActions row) {
        Label.LabelStyle style;
        Color color;

        final boolean player = row.enabled;
        // row.timestamp holds the rank: ranks 1 to 3 get their own styles and colors, and every
        // other rank uses glowColor with the bold style for the player's row or the default style
        // otherwise.
        switch ((int) row.timestamp) {
            case 1:
                style = bigLabelStyle;
                color = firstPlaceColor;
                rankGrid.getCurrentRow().color = color;
                break;

            case 2:
                style = mediumBigLabelStyle;
                color = secondPlaceColor;
                rankGrid.getCurrentRow().color = color;
                break;

            case 3:
                style = mediumLabelStyle;
                color = glowColor;
                rankGrid.getCurrentRow().color = color;
                break;

            default:
                style = player ? boldLabelStyle : defaultLabelStyle;
                color = glowColor;
                rankGrid.getCurrentRow().color = color;
                break;
        }

        FormattedLabel rankLabel = new FormattedLabel(row.timestamp, style, "#####");
        rankLabel.setAlignment(Align.center);
        rankLabel.setColor(color);

        HeaderLabel nameLabel = new HeaderLabel(row.label, style, 3.0f);
        nameLabel.setAlignment(Align.center);
        nameLabel.setColor(color);

        FormattedLabel scoreLabel = new FormattedLabel(row.count, style, "#####");
        scoreLabel.setAlignment(Align.center);
        scoreLabel.setColor(color);

        rankGrid.add(rankLabel).growY();
        // The name column prefers twenty widths of "#" in the row's font, so the larger top-rank
        // styles get a wider column.
        rankGrid.add(nameLabel).grow().prefWidth(NumericLabel.measure(style.font, "#").x * 20f);
        rankGrid.add(scoreLabel).growY();
        // Replay buttons appear only for best-win boards.
        if (showActions) {
            FittedButton replay = new FittedButton(replayStyle, style);

            // Only entries whose style.version equals 9 get a clickable replay; the others get a
            // disabled button, so the column still has a cell in every row.
            if (row.style.version != 9) {
                replay.setDisabled(true);
            } else {
                UiUtil.onClick(replay, () -> {
                    onEntry(row);
                });
            }

            rankGrid.add(replay);
        }
        rankGrid.row();
    }

}
