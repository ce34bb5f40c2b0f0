package lanvinia.graphics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.core.UiUtil;
import ahf.gdx.math.op.BasicOperator;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.graphics.input.keys.KeyBinding;
import ahf.lanvinia.graphics.input.keys.KeyBindingPair;
import app.lanvinia.GameApp;

import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Base64Coder;
import com.kotcrab.vis.ui.widget.VisTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** In game Save, then Custom → Load: a custom game is written to the save folder, loads back as it was, and Delete removes it. */
class SaveLoadTest {

	@BeforeAll
	static void enterGame() {
		SavedScenario scenario = HeadlessGame.load((byte) 1, GameMode.HOST, true);
		GameApp.enterGame(scenario, GameMode.HOST);
		HeadlessSkin.loadWithStage();
	}

	private static <T extends Actor> T find(Group group, Class<T> type, String text) {
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor) && (text == null || text.equals(((TextButton) actor).getText().toString()))) return type.cast(actor);
			T found = actor instanceof Group ? find((Group) actor, type, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test
	void aSavedCustomGameLoadsBackAsItWasAndDeleteRemovesIt() {
		FileHandle saves = GameAssets.saveDir.child("custom");
		Country.player.getEconomy().applyToMoney(123456, BasicOperator.SET);
		SaveDialog save = new SaveDialog();
		VisTextField name = find(save, VisTextField.class, null);
		TextButton saveButton = find(save, TextButton.class, "Save");

		// an empty name is ignored
		name.setText("");
		UiUtil.click(saveButton);
		GameAssets.getScenarios().produce().awaitIdle();
		assertEquals(0, saves.list().length);

		// typed into the name field, a stage-wide shortcut's key stays text; Enter (the dialog's accept key) saves
		int[] shortcut = {0};
		new KeyBindingPair().setPrimary(new KeyBinding(Keys.E)).bindTo(GameStage.getInstance().getRoot(), () -> shortcut[0]++);
		save.show(GameStage.getInstance());
		GameStage.getInstance().setKeyboardFocus(name);
		name.setText("Who are you?"); // its Base64 in the standard alphabet ends in a slash
		GameStage.getInstance().keyDown(Keys.E);
		assertEquals(0, shortcut[0]);
		GameStage.getInstance().keyDown(Keys.ENTER);
		GameAssets.getScenarios().produce().awaitIdle();
		FileHandle saved = saves.child(Base64Coder.encodeString("Who are you?", true));
		assertTrue(saved.child("scenario.data").exists());

		// Custom → Load lists it; its Load button launches what loadScenario reads (here from behind the launch check)
		LoadGameDialog load = new LoadGameDialog(null, null);
		assertEquals(saved, load.saveList.adapter.getSelection().first());
		SavedScenario loaded = GameAssets.getScenarios().loadScenario(saved);
		assertTrue(loaded.isCustom());
		GameApp.unloadGame();
		HeadlessGame.awaitStopped();
		GameApp.loadGame(loaded, GameMode.HOST).orTimeout(60, TimeUnit.SECONDS).join();
		GameApp.enterGame(loaded, GameMode.HOST);
		assertEquals(1, Country.player.getIndex());
		assertEquals(123456, Country.player.getEconomy().getMoney(), 2_000); // the loop's first day runs at once

		UiUtil.click(find(load, TextButton.class, "Delete"));
		assertFalse(saved.exists());
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
