package ahf.lanvinia.graphics.input.keys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A shortcut bound to an actor follows a key the player rebinds in the options. */
class KeyRebindTest {
	private static HeadlessApplication app;

	/** The modifier checks read Gdx.input. */
	@BeforeAll
	static void start() {
		app = new HeadlessApplication(new ApplicationAdapter() {});
	}

	@AfterAll
	static void stop() {
		app.exit();
	}

	@Test
	void reboundKeyFiresItsActionAndTheOldOneNoLonger() {
		KeyBindingPair accept = new KeyBindingPair().setPrimary(new KeyBinding(Keys.ENTER));
		Group dialog = new Group();
		int[] runs = {0};
		accept.bindTo(dialog, () -> runs[0]++);
		press(dialog, Keys.ENTER);
		assertEquals(1, runs[0]);

		// What the options' KeybindingInput hands the pressed key (with its modifiers) to.
		assertEquals("G", accept.getPrimary().handle(Keys.G, false, false, false));
		press(dialog, Keys.ENTER);
		assertEquals(1, runs[0]);
		press(dialog, Keys.G);
		assertEquals(2, runs[0]);
	}

	private static void press(Group target, int keycode) {
		InputEvent event = new InputEvent();
		event.setType(InputEvent.Type.keyDown);
		event.setKeyCode(keycode);
		target.fire(event);
	}
}
