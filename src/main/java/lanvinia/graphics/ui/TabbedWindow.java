/*
 * Window that shows the selected country in overview, troops, diplomacy and actions tabs. It moves
 * between countries with a zoom-out, select, zoom-in action sequence. select stores the country in
 * phase, passes it to each tab, sets the title and restyles the window and tabs through deselect;
 * the actions tab is taken out of the layout while the player's own country is shown. refresh may
 * be called concurrently and only counts requests; act drains the count and refreshes the active
 * tab once. While phase is the United Nations entry, tab refreshes and restyling are skipped.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.diplomacy.RelationListener;
import lanvinia.dispatch.Channels;
import ahf.gdx.action.BitGrid;
import ahf.gdx.action.TransitionActions;
import ahf.gdx.core.Callback;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.CollapsibleContainer;
import app.gdx.ui.DrawableButton;
import app.gdx.ui.VTabPanel;
import app.gdx.ui.VTabPanel.VTabPanelStyle;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final strictfp class TabbedWindow extends Window implements RelationListener, NationSelectionListener, BiConsumer<Country, Country> {

    public VTabPanel tabPanel;
    public SquadTable troopsTab;
    public RelationsPanel diplomacyPanel;
    public CountrySelectionPane actionsTab;
    /**
     * The tab opened last; it is the only tab that refreshActiveTab refreshes.
     */
    private NationSelectionListener activeTab;
    private TabList tabs = new TabList();
    private CountryStatsTable overviewTab;
    private Button tabButton;
    private Cell<Button> tabButtonCell;
    private Actor tabActor;
    private Cell<Actor> tabActorCell;
    /**
     * The country shown now; the United Nations entry means no country is shown.
     */
    private Country phase = Country.unitedNations;
    /**
     * Target of the transition started last, used to ignore repeat requests for that same target.
     */
    private Country pendingPhase = Country.unitedNations;
    /**
     * Refresh requests since the last act, guarded by this window's monitor.
     */
    private int refreshCount;
    /**
     * Holds the content table so the header toggle can collapse it with a 0.7 second fade.
     */
    private final CollapsibleContainer expander;

    public TabbedWindow() {
        super(" ", GameAssets.getSkin());

        this.setMovable(false);
        this.setCloseAction(() -> {
            // Closing sets the map selection back to the United Nations entry.
            GameApp.mapView.setSelectedId(Country.unitedNations.getIndex());
        });
        this.closeOnEscape();
        GameStage.getInstance().setKeyboardFocus(this);

        this.expander = new CollapsibleContainer();
        this.expander.resetDuration(0.7f);
        this.expander.setInterpolation(Interpolation.fade);

        final Drawable maximize = GameAssets.getSkin().getDrawable("maximize");
        final Drawable minimize = GameAssets.getSkin().getDrawable("minimize");

        final DrawableButton toggleButton = new DrawableButton(minimize, GameAssets.getSkin(), "none");
        // The toggle state drives both the icon and the collapse; a collapsed window shows the
        // maximize icon.
        UiUtil.onChange(toggleButton, collapsed -> {
            toggleButton.setDrawable(collapsed ? maximize : minimize);
            expander.setCollapsed(collapsed);
        });
        this.getHeader().getButtonBar().add(toggleButton).growY().minSize(UiUtil.dp(28)).padRight(UiUtil.dp(18)).padLeft(UiUtil.dp(12));
        final Table contentTable = this.getContentTable();
        // The expander takes the content cell and wraps the content table, so collapsing hides the
        // tabs while the header stays.
        this.getContentCell().setActor(expander);
        expander.setActor(contentTable);

        this.tabPanel = new VTabPanel(GameAssets.getSkin());

        // append returns the tab it adds, so each tab is listed in tabs and stored in its field in
        // one step; each tab's callback records the opened tab and refreshes it unless no country
        // is shown.
        this.tabPanel.addTab(TextKey.overview_tab, this.tabs.append(this.overviewTab = new CountryStatsTable()), (Callback<NationSelectionListener>) tab -> {
            activeTab = tab;
            if (phase == Country.unitedNations) {
                return;
            } else {
                activeTab.refresh();
            }
        }).pad(UiUtil.dp(4));

        this.tabPanel.addTab(TextKey.troops_tab, this.tabs.append(this.troopsTab = new SquadTable()), (Callback<NationSelectionListener>) tab -> {
            activeTab = tab;
            if (phase == Country.unitedNations) {
                return;
            }
            activeTab.refresh();
        }).pad(UiUtil.dp(4));

        this.tabPanel.addTab(TextKey.diplomacy_tab, this.tabs.append(this.diplomacyPanel = new RelationsPanel()), (Callback<NationSelectionListener>) tab -> {
            activeTab = tab;
            if (phase == Country.unitedNations) {
                return;
            }
            activeTab.refresh();
        }).pad(UiUtil.dp(4));

        this.tabPanel.addTab(TextKey.actions_tab, this.tabs.append(this.actionsTab = new CountrySelectionPane()), (Callback<NationSelectionListener>) tab -> {
            activeTab = tab;
            if (phase == Country.unitedNations) {
                return;
            }
            activeTab.refresh();
        }).pad(UiUtil.dp(4));

        this.activeTab = this.overviewTab;

        // Keep the actions tab cells so the tab can be hidden and restored
        tabButton = this.tabPanel.getButton(actionsTab);
        // Both cells are kept so select can empty them and put them back; tabActor is read from
        // the button's user object.
        tabButtonCell = this.tabPanel.getContentTable().getCell(tabButton);
        tabActor = (Actor) tabButton.getUserObject();
        tabActorCell = this.tabPanel.getContentTable().getCell(tabActor);

        this.add(this.tabPanel).grow();

        Channels.countryRemoved.subscribeDirect((Consumer<Country>) removed -> {
            // When the shown country is removed, the selection falls back to the United Nations
            // entry.
            if (removed == phase) {
                GameApp.mapView.setSelectedId(Country.unitedNations.getIndex());
            }
        }, GameStage.getInstance());
        // The selection and relation subscriptions, and the pack, are made inside the runnable
        // passed to runWhenLoaded.
        GameApp.runWhenLoaded(() -> {
            Channels.selectionChanged.subscribeDirect(TabbedWindow.this);
            GameApp.relations.addListener(Country.player, TabbedWindow.this);
            pack();
        });

        this.getColor().a = 0;
        this.setVisible(false);
    }

    @Override
    public final void select(final Country nation) {
        phase = nation;

        // For the player's own country both cells lose their actor and stop expanding, so the
        // actions tab leaves no gap; any other country puts them back.
        if (nation == Country.player) {
            tabButtonCell.clearActor();
            tabActorCell.clearActor();
            tabButtonCell.expand(false, false);
            tabActorCell.expand(false, false);
        } else {
            tabButtonCell.setActor(tabButton);
            tabActorCell.setActor(tabActor);
            tabButtonCell.expand(true, true);
            tabActorCell.expand(true, true);
        }

        for (NationSelectionListener tab : tabs) {
            tab.select(nation);
        }

        // Update Title
        final Country shown = phase;
        // With a blackbox the title is the match state's description of the country; otherwise it
        // is the country's name.
        if (GameApp.gameInfo.hasBlackbox()) {
            super.setTitle(GameApp.gameInfo.getMatchState().describe(shown));
        } else {
            super.setTitle(shown.getName());
        }
        // deselect does the restyling, so it also runs right after each select.
        deselect(nation);

        // Refresh Active Tab
        refreshActiveTab();
    }

    @Override
    public final void deselect(final Country nation) {
        // With no country shown there is no country style to apply.
        if (phase == Country.unitedNations) {
            return;
        }
        // Update Style
        this.setStyle(GameAssets.getStyle(phase, WindowStyle.class));
        this.tabPanel.applyStyle(GameAssets.getStyle(phase, VTabPanelStyle.class));
        for (NationSelectionListener tab : tabs) {
            tab.deselect(nation);
        }
    }

    @Override
    public final synchronized void refresh() {
        // Flag as needing tab refresh
        refreshCount++;
    }

    private void refreshActiveTab() {
        // Skipped when no country is shown or no tab has been recorded.
        if (phase != Country.unitedNations && activeTab != null) {
            activeTab.refresh();
        }
    }

    @Override
    public final void act(final float delta) {
        super.act(delta);

        // Any pending updates?
        int refresh;

        // The count is read and reset under one lock, so a request arriving between the two steps
        // is not lost; three requests in one frame give one refresh.
        synchronized (this) {
            refresh = refreshCount;
            refreshCount = 0;
        }

        // Update only once the game is loaded
        if (refresh > 0 && GameApp.isLoaded()) {
            // Requests counted before GameApp.isLoaded is true are dropped, because the count was
            // reset above anyway.
            refreshActiveTab();
        }
    }

    public final void animateTo(Country from, Country to) {
        animateTransition(from, to, null);
    }

    public final void animateTransition(Country from, Country to, Runnable afterAnimation) {
        // A target already shown or already on its way is ignored, so selecting the same country
        // again does not restart the animation.
        if (to.isSameAs(phase) || to.isSameAs(pendingPhase)) {
            return;
        }
        pendingPhase = to;
        // Any running transition is cleared so the new one replaces it.
        this.clearActions();
        // It zooms out only when a country is shown; coming from the United Nations entry, a zero
        // delay takes the zoom's place.
        this.addAction(Actions.sequence(from != Country.unitedNations ? BitGrid.zoomOut(.25f, Interpolation.swingIn) : Actions.delay(0f), Actions.run(() -> {
            select(to);
            this.pack();
            // It zooms in only for a real country: 0.25 s after another country, 0.5 s when coming
            // from the United Nations entry.
            if (to != Country.unitedNations) {
                this.addAction(TransitionActions.zoomIn(from != Country.unitedNations ? .25f : 0.5f, Interpolation.swingOut));
            }
            if (afterAnimation != null) {
                afterAnimation.run();
            }
        })));
    }

    @Override
    public final void onRelationChanged(Country observer, Country subject, float newValue, float oldValue) {

    }

    @Override
    public final void onThresholdCrossed(final Country observer, final Country subject) {
        GameStage.runSafely(() -> {
            // Restyles only when the crossed threshold is between the shown country and the
            // player, in either direction.
            if ((observer.isSameAs(phase) && subject.isSameAs(Country.player)) ||
                (subject.isSameAs(phase) && observer.isSameAs(Country.player))) {
                deselect(phase);
            }
        });
    }

    @Override
    public final void accept(Country from, Country to) {
        final TabbedWindow self = this;
        // BiConsumer entry point: starts the animated transition from one country to the other,
        // with no follow-up action.
        self.animateTransition(from, to, null);
    }

    /**
     * The tabs in the order they were added; append returns the tab it adds.
     */
    private static final class TabList extends Array<NationSelectionListener> {
        /**
         * Starts with room for four entries, one for each tab added in the constructor.
         */
        TabList() {
            super(4);
        }

        <T extends NationSelectionListener> T append(final T tab) {
            add(tab);
            return tab;
        }
    }
}
