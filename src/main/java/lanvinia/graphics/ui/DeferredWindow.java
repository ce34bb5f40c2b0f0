/*
 * Lets a window put off a refresh until its next act() call. scheduleDeferred only sets a flag,
 * and act() runs runDeferred once and clears the flag, so several requests in one frame lead to a
 * single run. While the window is shown, each deferredSignal schedules a refresh, and the
 * subscription is disposed on hide.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import ahf.lanvinia.core.DisposableArray;
import lanvinia.dispatch.Channels;

public abstract class DeferredWindow extends Window {

    private boolean deferredRequested;
    private DisposableArray resources;

    public DeferredWindow(Object prompt, Skin skin) {
        super(prompt, skin);
        resources = new DisposableArray();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The flag is cleared before runDeferred, so a request made during the run schedules
        // another run for the next frame.
        if (deferredRequested) {
            deferredRequested = false;
            runDeferred();
        }
    }

    protected abstract void runDeferred();

    protected void scheduleDeferred() {
        deferredRequested = true;
    }

    @Override
    protected void onShow() {
        super.onShow();
        Channels.deferredSignal.subscribeDirect(this::scheduleDeferred).collectInto(resources);
        // Schedules a first refresh so a newly shown window is updated on its next act().
        scheduleDeferred();
    }

    @Override
    protected void onHide() {
        super.onHide();
        resources.dispose();
    }
}
