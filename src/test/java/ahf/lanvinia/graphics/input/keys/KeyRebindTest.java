package ahf.lanvinia.graphics.input.keys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ahf.gdx.serial.PropertyMap;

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

	@Test
	void aShortcutBoundToTheStageFollowsTheBindingsInTheSettings() {
		OtherShortcut shot = OtherShortcut.KEY_SCREENSHOT;
		Group stage = new Group();
		int[] runs = {0};
		shot.bindTo(stage, () -> runs[0]++);
		// the options' row takes F9, OK saves it into the settings
		shot.getBindings().getPrimary().handle(Keys.F9, false, false, false);
		PropertyMap settings = new PropertyMap();
		shot.registerBindings(settings);

		// restore defaults, then the saved settings, as the options and the next start do
		ShortcutCategory.registerAll(new PropertyMap());
		press(stage, Keys.F9);
		assertEquals(0, runs[0]);
		press(stage, Keys.PRINT_SCREEN);
		assertEquals(1, runs[0]);
		ShortcutCategory.registerAll(settings);
		press(stage, Keys.PRINT_SCREEN);
		assertEquals(1, runs[0]);
		press(stage, Keys.F9);
		assertEquals(2, runs[0]);
		ShortcutCategory.registerAll(new PropertyMap());
	}

	private static void press(Group target, int keycode) {
		InputEvent event = new InputEvent();
		event.setType(InputEvent.Type.keyDown);
		event.setKeyCode(keycode);
		target.fire(event);
	}
}
