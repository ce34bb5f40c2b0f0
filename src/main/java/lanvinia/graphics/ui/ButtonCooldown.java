package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.lanvinia.GameApp;
import lanvinia.dispatch.Channels;
import app.gdx.ui.CooldownButton;

/** Disables tracked buttons for a cooldown and re-enables them on release. */
public final strictfp class ButtonCooldown {

    private long startTime;
    private long endTime;

    private final Array<Button>    buttons     = new Array<>();
    private final Array<Disposable> disposables = new Array<>();

    ButtonCooldown() {
        // start() runs twice: once inside the first update task, and again in the one it posts for
        // the frame after.
        Channels.updateSignal.subscribe(() -> {
            Channels.updateSignal.subscribe(this::start, GameStage.getInstance());
            this.start();
        }, GameStage.getInstance());
    }

    protected final void start() {
        this.startTime = System.currentTimeMillis();
        // Seconds to milliseconds: a 2.5 s cooldown gives endTime = startTime + 2500.
        this.endTime = this.startTime + (long) (GameApp.engine.getProgress() * 1_000.0F);
        GameStage.runSafely(this::releaseAll);
    }

    protected final void releaseAll() {
        // Removes from the end so that each removeIndex(i) leaves the remaining indices valid.
        for (int i = this.buttons.size - 1; i >= 0; --i) {
            this.buttons.removeIndex(i).setDisabled(false);
        }

        for (int i = this.disposables.size - 1; i >= 0; --i) {
            this.disposables.removeIndex(i).dispose();
        }
    }

    public final float remainingSeconds() {
        // Clamped at 0 once endTime has passed.
        return Math.max(0.0F, (this.endTime - System.currentTimeMillis()) / 1_000.0F);
    }

    public final void track(final Button button) {
        // A CooldownButton runs its own timer for the remaining time. Any other button stays
        // disabled until releaseAll().
        if (button instanceof CooldownButton) {
            ((CooldownButton) button).startCooldown(this.remainingSeconds());
        } else {
            button.setDisabled(true);
        }
        this.buttons.add(button);
    }
}
