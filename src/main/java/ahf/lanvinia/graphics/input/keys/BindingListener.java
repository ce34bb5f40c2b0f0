package ahf.lanvinia.graphics.input.keys;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.kotcrab.vis.ui.widget.VisTextField;

final strictfp class BindingListener extends InputListener {
	private KeyBindingPair binding;
	private Runnable action;

	BindingListener(KeyBindingPair binding, Runnable action) {
		this.binding = binding;
		this.action = action;
	}

	@Override
	public final boolean keyDown(InputEvent event, int keycode) {
		// Returning true marks the event handled, so when several listeners match one key, only
		// the first to see it runs.
		if (event.isHandled() || !binding.matches(keycode))
			return false;
		// Keys typed into a text field are text: the stage-wide shortcuts (on the root) leave them.
		if (event.getTarget() instanceof VisTextField && event.getListenerActor() == event.getStage().getRoot())
			return false;
		action.run();
		return true;
	}
}
