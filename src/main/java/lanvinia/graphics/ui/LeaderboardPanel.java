/*
 * Small leaderboard widget that fetches five entries for one board and keeps reloading them on
 * timers. It stacks a score list and a big header label, and shows the header until a list of at
 * least three entries arrives. reload asks the platform for scores, and populate, run through the
 * stage as executor, either rebuilds the rows, retries once at once, or schedules the next reload
 * in 30 seconds. dispose only sets a flag that stops later fetches and updates.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.StatType;
import ahf.gdx.action.TransitionActions;
import com.badlogic.gdx.utils.Timer;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SwitchStack;
import app.gdx.ui.ColumnLinkageLayout;

public strictfp class LeaderboardPanel extends SwitchStack implements Disposable {

    private String boardKey;
    /**
     * Checked by reload and populate; timers already scheduled still fire but do nothing.
     */
    private boolean disposed;

    /**
     * The first fetch passes true. After one empty result it becomes false and one more fetch
     * follows. Later empty results wait for the next scheduled reload.
     */
    private boolean retryPending = true;

    private Color playerColor = GameAssets.getSkin().getColor("player");
    private Color defaultColor = GameAssets.getSkin().getColor("default");

    private GridTable rows;
    private Container<Actor> scrollSlot;
    /**
     * Header label with the stat's icon, shown until the first list is displayed.
     */
    protected NumericLabel header;

    private Drawable background;

    public LeaderboardPanel(String boardKey, StatType countryStat) {
        super(1f);
        this.boardKey = boardKey;
        this.background = countryStat.getDrawable();

        rows = new GridTable(GameAssets.getSkin(), "sortTable", GridTable.RowStyle.class);
        ScrollPane scroller = new ScrollPane(rows, new ScrollPane.ScrollPaneStyle());
        // Vertical scrolling only, with no overscroll bounce.
        scroller.setScrollingDisabled(true, false);
        scroller.setOverscroll(false, false);
        scrollSlot = new Container<>(scroller);
        scrollSlot.fill();
        scrollSlot.setBackground(GameAssets.getSkin().getDrawable("list-selection-glow"));
        add( scrollSlot);

        this.header = new NumericLabel(GameAssets.getSkin(), "big", background);
        this.header.alignRight();
        Container<NumericLabel> labelSlot = new Container<>(header);
        labelSlot.align(Align.center);
        labelSlot.setBackground(GameAssets.getSkin().getDrawable("list-selection-glow"));
        add( labelSlot );
        // The header shows first; only populate switches scrollSlot in.
        switchTo(labelSlot);

        // The first reload runs 0.4 seconds after construction, on the libGDX timer.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                reload();
            }
        }, 0.4f);
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    public void reload() {
        if (disposed) {
            return;
        }
        // Asks for 5 entries; the result is handed to populate through GameStage.getInstance() as
        // executor rather than on the fetching thread.
        GameApp.platform.fetchScores(boardKey, 5, retryPending)
                .thenAcceptAsync( this::populate, GameStage.getInstance());
    }

    protected void populate(Array<TransitionActions> _scores) {

        // A null result shows nothing and schedules the next reload.
        if ( disposed ) {
            return;
        }
        if (_scores == null) {
            scheduleReload();
            return;
        }
        // An empty result gets one immediate retry, with retryPending now false; later empty
        // results only wait for the 30-second schedule.
        if (_scores.isEmpty()) {
            if (retryPending) {
                retryPending = false;
                reload();
            } else {
                scheduleReload();
            }
            return;
        }
        final int currentRank = _scores.size;
        // With fewer than 3 entries the current content stays and the next reload is scheduled.
        if (currentRank < 3) {
            scheduleReload();
            return;
        }
        // Old rows are cleared only once a usable list of three or more entries has arrived.
        rows.clear();

        ColumnLinkageLayout columns = new ColumnLinkageLayout();
        _scores.forEach(entry -> {
            // entry.enabled marks the player's row, which gets the title-plain style and the
            // player color; timestamp supplies the rank, label the name and count the score.
            final boolean player = entry.enabled;
            final Label.LabelStyle style = GameAssets.getSkin().get(player ? "title-plain" : "default", Label.LabelStyle.class);
            final Color color = player ? playerColor : defaultColor;

            // The row color is set before the row's cells are added and the row is closed, so it
            // applies to the row being built.
            rows.getCurrentRow().color = color;

            FormattedLabel rankLabel = new FormattedLabel(entry.timestamp, style, "#####");
            rankLabel.setAlignment(Align.center);
            rankLabel.setColor(color);
            
            Label nameLabel = new Label(entry.label, style);
            nameLabel.setAlignment(Align.center);
            // Names wrap inside the growing middle column, because horizontal scrolling is
            // disabled.
            nameLabel.setWrap(true);
            nameLabel.setColor(color);
            
            NumericLabel scoreLabel = new NumericLabel(style, background, "#####");
            scoreLabel.setText(""+entry.count);
            scoreLabel.alignRight();
            scoreLabel.setColor(color);

            if (!player) {
                columns.add( scoreLabel);
            }

            rows.add(rankLabel).growY();
            rows.add(nameLabel).grow();
            rows.add(scoreLabel).growY();
            rows.row();
        });

        this.switchTo(scrollSlot);
        // Rescheduled after a list was shown.
        scheduleReload();
    }

    private void scheduleReload() {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                reload();
            }
        }, 30f);
    }
}
