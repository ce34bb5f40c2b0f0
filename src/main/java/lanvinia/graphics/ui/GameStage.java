/*
 * Owns the single UI stage, created lazily by getInstance, together with static registries shared
 * by the UI. These hold renderables drawn before and after the stage, runnables queued from other
 * threads, and controls whose disabled state follows the engine's loading state. Each update
 * publishes the frame signal, runs act on the actors and then drains the queued runnables, while
 * render draws the pre-renderables, the stage and the post-renderables in that order. Helper
 * methods show and remove actors with fade actions and open message, error and confirm dialogs
 * that pause the engine while open. clear resets the stage for reuse, and dispose drops the
 * statics so the next getInstance call builds a new stage.
 */
package lanvinia.graphics.ui;

import ahf.gdx.action.TransitionActions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.kotcrab.vis.ui.FocusManager;
import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SoundEffect;
import ahf.lanvinia.app.TextKey;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.ConnectionMode;
import ahf.lanvinia.core.DisplayScaling;
import ahf.lanvinia.graphics.shaders.LinesShaderFactory;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.lanvinia.map.MapView;
import ahf.gdx.collect.LockableArray;
import ahf.gdx.core.Profiler;
import ahf.gdx.core.Renderable;
import ahf.gdx.core.UiUtil;
import ahf.gdx.action.FadeAction;
import ahf.gdx.action.TargetWatchAction;
import ahf.gdx.render.MinSizeViewport;
import app.gdx.ui.AnimatedButton;
import app.gdx.ui.PriorityInputMultiplexer;
import app.gdx.ui.SafeInputProcessor;

import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The UI {@link Stage}; also an {@link Executor} that runs tasks through {@link #runSafely(Runnable)}.
 */
public final strictfp class GameStage extends Stage implements Executor {

    /**
     * Set by the constructor and reset to null by dispose; getInstance creates a new stage
     * whenever it is null.
     */
    private static GameStage instance;

    /**
     * Main UI manager.
     */
    private static PriorityInputMultiplexer uiManager;

    private static LinesShaderFactory linesFactory;

    public static DisplayScaling displayScaling;

    private static ButtonSounds buttonSounds;

    /**
     * Objects to render before this {@link Stage} is drawn.
     */
    private static LockableArray<Renderable> preRenderables = new LockableArray<>();
    /**
     * Objects to render after this {@link Stage} is drawn.
     */
    private static LockableArray<Renderable> postRenderables = new LockableArray<>();

    /**
     * {@link Runnable} instances to execute after the {@link #act(float)} method has been
     * invoked on all child {@link Actor} instances.
     */
    private static LockableArray<Runnable> pendingRunnables = new LockableArray<>();

    /**
     * Controls registered through addDisableable. Each has its disabled state reapplied on every
     * connection signal, and the list is emptied by the clear signal, clear() and dispose().
     */
    private static Array<Disableable> disableables = new Array<>();

    private Hud hud;

    /**
     * Sets up the stage.
     */
    private GameStage() {
        // The minimum viewport size scales with screen density relative to 160 ppi. For example,
        // at 320 ppi the width is 1950 * 320 / 160 = 3900. displayScaling must be set before the first
        // getInstance() call.
        super(new MinSizeViewport((int) (1950f * displayScaling.getPpiX() / 160f), (int) (1450f * displayScaling.getPpiY() / 160f)));

        // Assigned before the subscriptions below because the resize subscription takes
        // instance::resizeWindows, which needs a non-null instance.
        instance = this;

        // Attach UI to use input
        uiManager = new PriorityInputMultiplexer();
        // The stage sits on the STAGE layer of the multiplexer, and the multiplexer is wrapped so
        // input handling goes through the crash handler.
        uiManager.addProcessor(this, Layers.STAGE);
        Gdx.input.setInputProcessor(new SafeInputProcessor(uiManager, GameApp.crashHandler));
        GameApp.registerDisposable(this);

        GameApp.registerDisposable(Channels.resizeSignal.subscribeDirect((BiConsumer<Integer, Integer>) instance::resizeWindows));
        buttonSounds = new ButtonSounds();
        buttonSounds.setDefaultClickSound(SoundEffect.click);

        // The HUD is built only once assets are loaded. From then on, each pending signal disposes
        // the old HUD and replaces it.
        super.addAction(TransitionActions.when(GameAssets::isLoaded, () -> {
            hud = new Hud();

            // Rebuild the HUD when requested
            Channels.pendingSignal.subscribeDirect(() -> {
                hud.dispose();
                hud = new Hud();
            });
        }));

        Channels.connectionSignal.subscribeDirect((Consumer<ConnectionMode>) mode -> disableables.forEach(GameStage::applyDisabledState), this);
        Channels.clearSignal.subscribeDirect(disableables::clear, this);

        OtherShortcut.KEY_FULLSCREEN.bindTo(() -> {
            // status is true when the game is currently windowed, so the shortcut toggles. A
            // windowed game goes fullscreen at the current display mode, and a fullscreen game
            // returns to a window of the display mode's size.
            final boolean status = !Gdx.graphics.isFullscreen();
            final DisplayMode dm = Gdx.graphics.getDisplayMode();

            if (status) {
                Gdx.graphics.setFullscreenMode(dm);
            } else {
                Gdx.graphics.setWindowedMode(dm.width, dm.height);
            }
        });

        OtherShortcut.KEY_SCREENSHOT.bindTo(() -> {
            final FileHandle dir = GameAssets.saveDir.child("screenshots");
            UiUtil.screenshot(dir);
        });

        OtherShortcut.KEY_SCREENSHOT_MAP.bindTo(() -> {
            final FileHandle dir = GameAssets.saveDir.child("screenshots");

            final MapView mapM = GameApp.mapView;
            if (mapM == null) return;

            UiUtil.screenshotWith(dir, mapM);
        });

        OtherShortcut.KEY_SCREENSHOT_MAP_TROOPS.bindTo(() -> {
            final FileHandle dir = GameAssets.saveDir.child("screenshots");

            // The whole UI pass is rendered, so pre- and post-renderables still draw while the
            // root's alpha is zero. The previous alpha is restored afterwards so the stage's
            // actors reappear.
            UiUtil.screenshotWith(dir, () -> {
                GameStage sh = GameStage.getInstance();
                Group list = sh.getRoot();
                Color color = list.getColor();

                // Hide the stage's actors while rendering
                final float a = color.a;
                color.a = 0f;
                render();
                color.a = a;
            });
        });
    }

    @Override
    public final strictfp boolean touchDown(int x, int y, int pointer, int button) {
        // Any touch on the stage hides the on-screen keyboard before the event is dispatched.
        Gdx.input.setOnscreenKeyboardVisible(false);
        return super.touchDown(x, y, pointer, button);
    }

    private void resizeWindows(int width, int height) {
        // The old size is read before the viewport update changes it, so the ratios compare the
        // old stage size with the new one.
        final float oldWidth = super.getWidth();
        final float oldHeight = super.getHeight();
        super.getViewport().update(width, height, true);

        final float ratioX = super.getWidth() / oldWidth;
        final float ratioY = super.getHeight() / oldHeight;

        // Only direct Window children of the root are moved, each scaled by the ratios. For
        // example, a window at x = 300 moves to x = 450 when the stage grows from 1000 to 1500
        // wide.
        for (final Actor a : super.getRoot().getChildren()) {
            if (a instanceof Window) {
                final Window w = (Window) a;
                float x = w.getX();
                float y = w.getY();

                x *= ratioX;
                y *= ratioY;
                w.setPosition(x, y);
            }
        }
    }

    /**
     * @return The single {@link GameStage} instance.
     */
    public static GameStage getInstance() {
        if (instance == null) {
            instance = new GameStage();
        }
        return instance;
    }

    public static Hud getHud() {
        return getInstance().hud;
    }

    /**
     * Updates the {@link Stage} and its child {@link Actor} instances and executes the
     * {@link #pendingRunnables}.
     *
     * @param delta The frame duration, in seconds.
     */
    public static void update(float delta) {
        // Frame subscribers see the delta before the actors act.
        Channels.frameSignal.publish(delta);
        getInstance().act(delta);

        // Runnables queued by runSafely from other threads run here after act, and then the list
        // is emptied. Disposed subscriptions of the update signal are pruned last.
        pendingRunnables.startDirect();
        for (final Runnable r : pendingRunnables) {
            r.run();
        }
        pendingRunnables.clear();
        pendingRunnables.endDirect();
        Channels.updateSignal.pruneDisposed();
    }

    /**
     * Renders the pre-renderables, the stage and then the post-renderables.
     */
    public static void render() {
        Profiler.beginSampled("Render UI", 100);

        // On mobile the screen is cleared to transparent black before anything is drawn.
        if (GameApp.isMobile()) {
            ScreenUtils.clear(0, 0, 0, 0);
        }

        preRenderables.startDirect();
        for (final Renderable r : preRenderables) {
            r.render();
        }
        preRenderables.endDirect();

        getInstance().draw();

        postRenderables.startDirect();
        for (final Renderable r : postRenderables) {
            r.render();
        }
        postRenderables.endDirect();

        Profiler.end("Render UI");
    }

    public static Action showActor(Actor a) {
        // Windows show with their own show action. Other actors lose any running actions, such as
        // an unfinished fade-out, then get a fade-in and are added to the stage. The returned
        // action lets callers watch the animation.
        if (a instanceof Window) {
            final Window w = (Window) a;
            final Action act = w.getShowAction().get();
            w.show(getInstance(), act);
            return act;
        } else {
            final FadeAction act = FadeAction.fadeIn();

            a.clearActions();
            a.addAction(act);
            getInstance().addActor(a);

            return act;
        }
    }

    public static Action removeActorAnimated(Actor a) {
        // Fades the actor out over 0.4 seconds and then removes it.
        final SequenceAction act = Actions.sequence(FadeAction.fadeOut(a, 0.4f), Actions.removeActor(a));

        // An actor that is not on a stage never acts, so its own actions would not run; the stage
        // runs the sequence instead.
        if (a.getStage() != null) {
            a.addAction(act);
        } else {
            getInstance().addAction(act);
        }

        return act;
    }

    public static void addActionAfterRemoval(Actor a, Action newAction) {

        // The stage, not the actor, runs this sequence, so newAction still runs after the actor
        // has been removed. It starts once the TargetWatchAction step wrapping the removal
        // finishes.
        final SequenceAction act = Actions.sequence(new TargetWatchAction(removeActorAnimated(a)), newAction);
        getInstance().addAction(act);
    }

    public static void showAfterHide(Actor toHide, Actor toShow) {
        // toShow goes through showActor as the step that follows toHide's removal, so it appears
        // only after that removal step.
        addActionAfterRemoval(toHide, Actions.run(() -> showActor(toShow)));
    }

    public static void addToStage(Actor a) {
        getInstance().addActor(a);
    }

    @Override
    public final void execute(Runnable r) {
        runSafely(r);
    }

    /**
     * Adds the given {@link Runnable} to the {@link #pendingRunnables} list.
     *
     * @param r The {@link Runnable} to add.
     */
    public static void addPendingRunnable(Runnable r) {
        pendingRunnables.add(r);
    }

    /**
     * Adds the given {@link Action} to the {@link Stage}.
     */
    public static void addStageAction(Action a) {
        getInstance().addAction(a);
    }

    /**
     * In headless mode the task is posted to the application loop. On the main thread it runs at
     * once. From any other thread it is queued and runs in update() after act().
     */
    public static void runSafely(final Runnable r) {
        if (GameApp.isHeadless()) {
            Gdx.app.postRunnable(r);
        } else if (GameApp.isMainThread()) {
            r.run();
        } else {
            addPendingRunnable(r);
        }
    }

    public static ButtonSounds getButtonSounds() {
        return buttonSounds;
    }

    public static void registerButton(final Button b) {
        buttonSounds.register(b);
    }

    public static void addDisableable(Disableable da) {
        // The current state is applied at once, so a control added during loading starts disabled
        // without waiting for the next connection signal.
        applyDisabledState(da);
        disableables.add(da);
    }

    private static void applyDisabledState(Disableable da) {
        // While the engine is loading, controls are disabled and animated buttons stop; otherwise
        // controls are enabled and animated buttons restart.
        if (GameApp.engine.isLoading()) {
            if (da instanceof AnimatedButton) {
                ((AnimatedButton) da).stopAnimation();
            }
            da.setDisabled(true);
        } else {
            if (da instanceof AnimatedButton) {
                ((AnimatedButton) da).startAnimation();
            }
            da.setDisabled(false);
        }
    }

    public static PriorityInputMultiplexer getUiManager() {
        return uiManager;
    }

    public static void addPreRenderable(Renderable r) {
        preRenderables.add(r);
    }

    public static void removePreRenderable(Renderable r) {
        preRenderables.remove(r);
    }

    public static void addPostRenderable(Renderable r) {
        postRenderables.add(r);
    }

    public static void removePostRenderable(Renderable r) {
        postRenderables.remove(r);
    }

    public static Batch getStageBatch() {
        return getInstance().getBatch();
    }

    public static LinesShaderFactory getLinesFactory() {
        // Created lazily on first use and kept until clear().
        if (linesFactory == null) {
            linesFactory = new LinesShaderFactory();
        }

        return linesFactory;
    }

    /**
     * Set while an open dialog of the given kind has paused the game.
     */
    private static final boolean[] dialogFlags = new boolean[3];

    public static void showDialog(Object prompt, Object text) {
        showDialogWithCallback(prompt, text, () -> {
        });
    }

    public static void showDialogWithCallback(Object prompt, Object text, Runnable callback) {

        // Before assets are loaded, the call is reposted to the application loop and retried there
        // until the skin is available.
        if (!GameAssets.isLoaded()) {
            Gdx.app.postRunnable(() -> showDialogWithCallback(prompt, text, callback));
            return;
        }

        // The engine is paused only if it is running and not already paused. dialogFlags[0]
        // records this, so hiding the dialog undoes only a pause that this call added.
        if (GameApp.engine.isRunning() && !GameApp.engine.isPaused()) {
            dialogFlags[0] = true;
            GameApp.engine.incrementPause();
        }

        // The dialog is built through runSafely, so it is created on the main thread or deferred
        // through the pending queue or the application loop.
        runSafely(() -> {
            final Dialog d = new Dialog(prompt, GameAssets.getSkin(), "dialog");
            d.closeOnEscape();

            d.setKeepInFront(true);
            d.button(TextKey.ok, () -> {
            });
            d.onHideOnce(() -> {
                if (dialogFlags[0]) {
                    dialogFlags[0] = false;
                    GameApp.engine.decrementPause();
                }

                // callback runs when the dialog hides, whether or not a pause was added.
                callback.run();
            });

            d.getContentTable().pad(UiUtil.dp(12));
            d.setText(text);
            d.show(getInstance());
            OtherShortcut.KEY_ACCEPT.bindTo(d, d::hide);
        });
    }

    public static void showError(Object text) {
        // headless runs never mark the assets loaded, so they log the error at once
        if (GameApp.isHeadless()) {
            if (text != null) {
                Gdx.app.error("ERROR", text.toString());
            }
            return;
        }

        if (!GameAssets.isLoaded()) {
            Gdx.app.postRunnable(() -> showError(text));
            return;
        }

        // A null text is dropped only after the loaded check, so a null call made during loading
        // is still reposted until assets are loaded.
        if (text == null) {
            return;
        }

        // Same pause rule as showDialogWithCallback, tracked in dialogFlags[1].
        if (GameApp.engine.isRunning() && !GameApp.engine.isPaused()) {
            dialogFlags[1] = true;
            GameApp.engine.incrementPause();
        }

        runSafely(() -> {
            final Dialog d = new Dialog(TextKey.error, GameAssets.getSkin(), "dialog");
            d.closeOnEscape();

            d.setKeepInFront(true);
            d.button(TextKey.ok, () -> {
            });
            d.onHideOnce(() -> {
                if (dialogFlags[1]) {
                    dialogFlags[1] = false;
                    GameApp.engine.decrementPause();
                }
            });

            d.getContentTable().pad(UiUtil.dp(12));
            d.setText(text);
            d.show(getInstance());
            OtherShortcut.KEY_ACCEPT.bindTo(d, d::hide);
        });
    }

    public static void showConfirm(Object prompt, Object text, Runnable onYes) {
        if (!GameAssets.isLoaded()) {
            Gdx.app.postRunnable(() -> showConfirm(prompt, text, onYes));
            return;
        }

        // Unlike the other dialogs, the pause is added unconditionally. The yes and no buttons,
        // the close action and the accept key each call decrementPause to balance it.
        GameApp.engine.incrementPause();

        runSafely(() -> {
            final Dialog d = new Dialog(prompt, GameAssets.getSkin(), "dialog");
            d.closeOnEscape();

            d.setKeepInFront(true);
            // onYes runs before the pause is released.
            d.button(TextKey.yes, () -> {
                onYes.run();
                GameApp.engine.decrementPause();
            });
            d.button(TextKey.no, GameApp.engine::decrementPause);
            d.setCloseAction(() -> {
                GameApp.engine.decrementPause();
                d.hide();
            });
            d.setText(text);
            d.getContentTable().pad(UiUtil.dp(12));
            d.show(getInstance());
            OtherShortcut.KEY_ACCEPT.bindTo(d, () -> {
                onYes.run();
                GameApp.engine.decrementPause();
                d.hide();
            });
        });
    }

    @Override
    public final void clear() {
        super.clear();
        preRenderables.clear();
        disableables.clear();

        uiManager.clear();
        FocusManager.resetFocus(instance);
        uiManager.addProcessor(this, Layers.STAGE);

        // getLinesFactory() creates a fresh factory on the next call.
        if (linesFactory != null) {
            linesFactory.dispose();
            linesFactory = null;
        }
    }

    @Override
    public final void dispose() {
        // Also releases the global input processor and the static registries. It sets instance,
        // the overlay singleton and the journal singleton to null, so getInstance builds a new
        // stage next time.
        super.dispose();

        Gdx.input.setInputProcessor(null);

        uiManager = null;

        buttonSounds = null;
        preRenderables.clear();
        postRenderables.clear();
        pendingRunnables.clear();
        disableables.clear();

        instance = null;
        GameStartOverlay.instance = null;
        Journal.instance = null;
    }
}
