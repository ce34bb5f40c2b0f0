/*
 * Builds the in-game HUD table and manages the one window shown in its top-right slot. The
 * constructor lays out the top bar, compass column, content cell, window slot and bottom bar, and
 * stores itself in the static instance; initialize runs that constructor on the render loop.
 * relayout then puts the table on the stage, ties refresh to the deferred signal and animates the
 * bars in. switchWindow animates between windows through currentWindow, lastWindow and fading,
 * showWindowDirect swaps at once, and remove disposes what was registered.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

import app.lanvinia.GameApp;
import ahf.lanvinia.core.DisposableArray;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.graphics.ui.tutorial.ProvinceTooltip;
import ahf.lanvinia.graphics.ui.tutorial.TutorialWindow;
import ahf.lanvinia.graphics.ui.tutorial.UnitTooltip;
import ahf.gdx.action.FadeAction;
import ahf.gdx.action.TransitionActions;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.ActorHolder;
import app.gdx.ui.DynamicValue;

import java.util.concurrent.CompletableFuture;

public final class Journal extends Table {

    protected static Journal instance;
    public ToolbarPanel topBar;
    public TabbedWindow bottomBar;
    final ProvinceTooltip tilePanel = new ProvinceTooltip();
    final UnitTooltip cityPanel = new UnitTooltip();
    private final Container<ActorHolder<CompassPanel>> contentPane;
    private final Cell<?> contentCell;
    private final Container<Window> windowSlot;
    public TutorialWindow infoPanel;
    /**
     * Holds cleanup for the mouse listener and the deferred-signal subscription; remove disposes
     * it.
     */
    private final DisposableArray disposables = new DisposableArray();
    /**
     * Window in the slot or about to be faded to; lastWindow is the most recent request, and
     * fading is true while currentWindow plays its fade-out.
     */
    private Window currentWindow;
    private Window lastWindow;
    private boolean fading;

    public Journal() {
        super();

        instance = this;

        setZIndex(Layers.HUD);

        //  build up the base UI
        add(topBar = new ToolbarPanel()).top().growX().minHeight(DynamicValue.heightOf(topBar));
        row();
        {
            Table mainContent = new Table();
            {
                Table contentWrapper = new Table();

                // The left column holds the compass panel, capped at 65% of the journal height
                // with a 500 dp preferred height and a left pad of 1% of its width.
                mainContent.add(contentPane = new Container<>()).expandY().left().top()
                        .maxHeight(Value.percentHeight(0.65f, this)).prefHeight(UiUtil.dp(500f))
                        .padLeft(Value.percentWidth(0.01f, this));

                mainContent.add(contentWrapper).grow();
                {
                    // Empty cell at the top left; openTutorial later puts the tutorial window
                    // here.
                    contentCell = contentWrapper.add().top().left().expandY().pad(UiUtil.dp(8f));
                    contentWrapper.add(windowSlot = new Container<>()).top().right().expand().pad(UiUtil.dp(8f));
                    contentWrapper.row();
                    // build up the bottom bar
                    contentWrapper.add(bottomBar = new TabbedWindow()).colspan(2).bottom().expandX()
                            .minHeight(DynamicValue.heightOf(bottomBar))
                            .padRight(DynamicValue.percentWidth(1f, contentPane));
                }
            }

            add(mainContent).grow();
        }

        CompassPanel.getInstance();

        // The tooltip listener is skipped in tutorial mode; otherwise its removal is registered so
        // remove detaches it.
        if (GameApp.engine.getMode() != GameMode.TUTORIAL) {
            HudMouseListener mouseListener = new HudMouseListener(this);
            GameStage.getUiManager().addProcessor(mouseListener, Layers.HUD_INPUT);
            disposables.add(() -> GameStage.getUiManager().removeProcessor(mouseListener));

        }
    }

    protected final void refresh() {
        topBar.markDirty();
        bottomBar.refresh();
    }

    /**
     * Runs on the worker pool: it queues the constructor on the render loop, waits with
     * awaitEmpty, then returns the static instance that the constructor set.
     */
    public static CompletableFuture<Journal> initialize() {
        return CompletableFuture.supplyAsync(() -> {
            GameApp.renderLoop.execute(Journal::new);
            GameApp.renderLoop.awaitEmpty();

            return instance;
        }, GameApp.workerPool);
    }

    public static Journal getInstance() {
        return instance;
    }

    public final void relayout() {
        Container<Table> container = new Container<>(this);
        container.fill();
        container.setFillParent(true);
        GameStage.addToStage(container);

        // refresh runs on each deferred signal; the subscription goes into disposables so remove
        // ends it.
        Channels.deferredSignal.subscribeDirect(this::refresh).collectInto(disposables);

        topBar.addAction(TransitionActions.expandY(0.4f));

        bottomBar.animateTo(Country.unitedNations, Country.player);

        {
            ActorHolder<CompassPanel> panel = CompassPanel.getInstance();
            contentPane.setActor(panel);
            contentPane.fillY();
            panel.setLayoutEnabled(true);
        }

        // One refresh now, so the bars show current data before the first signal arrives.
        refresh();

        invalidateHierarchy();
        pack();
    }

    public final void openTutorial() {
        relayout();

        // The tutorial window is created on the render loop, made unmovable, put into the content
        // cell and animated in with its own show action.
        GameApp.renderLoop.execute(() -> {
            infoPanel = new TutorialWindow();
            infoPanel.setMovable(false);
            contentCell.setActor(infoPanel);
            infoPanel.addAction(infoPanel.getShowAction().get());
        });
    }

    @Override
    public final boolean remove() {
        // Disposing first detaches the mouse listener and the signal subscription, then the static
        // instance is cleared.
        disposables.dispose();
        instance = null;
        return super.remove();
    }

    /**
     * Shows the window centered horizontally and centered vertically in the space between the top and bottom bars.
     */
    public final void showWindow(Window window) {
        window.show(GameStage.getInstance());
        window.setCenterOnAdd(false);

        int x = MathUtils.round((this.getWidth() / 2) - (window.getWidth() / 2));

        float top = topBar.getHeight();
        float bottom = bottomBar.isVisible() ? bottomBar.getHeight() : 0f;

        // Centering uses only the space between the bars. Example: height 1000, top bar 80,
        // visible bottom bar 120 and a 200-high window give fullHeight 800 and y = 120 + 400 - 100
        // = 420; a 1920-wide journal and a 400-wide window give x = 760.
        float fullHeight = getHeight() - top - bottom;
        float accumulator = bottom;

        float y = accumulator + (fullHeight / 2.0f) - (window.getHeight() / 2.0f);

        window.setPosition(x, MathUtils.round(y));
    }

    public final void switchWindow(final Window window) {
        // A repeat request for the latest target is ignored, even while a fade toward it is still
        // running.
        if (window == lastWindow) {
            return;
        }
        lastWindow = window;
        // Asking again for the window that is fading out clears its actions, which drops the
        // pending swap, and expands it back.
        if (currentWindow == window) {
            if (fading) {
                window.clearActions();
                window.addAction(TransitionActions.expandY(0.4f));
                fading = false;
            }
            return;
        } else if (currentWindow != null) {
            final float duration = 0.4f;

            // The current window scales to zero height while fading out, then setActiveWindow
            // installs the new target. Clearing actions first drops any earlier pending swap, so
            // the newest request wins.
            fading = true;
            currentWindow.clearActions();
            currentWindow.addAction(Actions.sequence(
                    Actions.parallel(
                            TransitionActions.origin(Align.center),
                            TransitionActions.transform(true),
                            FadeAction.fadeOut(duration),
                            Actions.sequence(
                                    TransitionActions.scale(1f, 1f, 1f, 0f, duration, Interpolation.swingIn),
                                    TransitionActions.transform(false))),
                    Actions.run(() -> setActiveWindow(window))));
        } else {
            setActiveWindow(window);
        }

    }

    /**
     * A null window only resets the state; the slot keeps its previous actor.
     */
    private void setActiveWindow(final Window window) {
        currentWindow = window;
        fading = false;
        if (window == null) {
            return;
        }
        windowSlot.setActor(window);
        window.addAction(TransitionActions.expandY(0.4f));

    }

    /**
     * Swaps without animation; setting lastWindow as well makes a following switchWindow to the
     * same window a no-op.
     */
    final void showWindowDirect(Window window) {
        windowSlot.setActor(window);
        currentWindow = lastWindow = window;
    }
}
