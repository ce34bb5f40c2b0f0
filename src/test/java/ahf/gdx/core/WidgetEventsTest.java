package ahf.gdx.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Buttons and sliders driven through UiUtil's event calls, without a stage or drawing. */
class WidgetEventsTest {
	private static HeadlessApplication app;

	/** Table cells read their defaults through Gdx.files. */
	@BeforeAll
	static void start() {
		app = new HeadlessApplication(new ApplicationAdapter() {});
	}

	@AfterAll
	static void stop() {
		app.exit();
	}

	@Test
	void boundShortcutClicksLikeThePointer() {
		Table dialog = new Table();
		Button ok = new Button(new Button.ButtonStyle());
		dialog.add(ok);
		// As in SortTable: the group keeps one button checked, so a click cannot uncheck it.
		new ButtonGroup<>(ok);
		int[] clicks = {0};
		UiUtil.onClick(ok, () -> clicks[0]++);
		// Stands in for KeyBindingPair.bindTo(dialog, () -> UiUtil.click(ok)).
		dialog.addListener(new InputListener() {
			@Override public boolean keyDown(InputEvent event, int keycode) {
				UiUtil.click(ok);
				return true;
			}
		});

		pressEnter(dialog);
		assertTrue(ok.isChecked());
		// A checked button still gets the click, as a SortButton reverses its order on it.
		pressEnter(dialog);
		assertEquals(2, clicks[0]);
		assertTrue(ok.isChecked());

		ok.setDisabled(true);
		pressEnter(dialog);
		assertEquals(2, clicks[0]);
	}

	@Test
	void sliderChangePassesTheValue() {
		Slider slider = new Slider(0f, 10f, 1f, false, new Slider.SliderStyle());
		float[] got = {-1f};
		UiUtil.onChange(slider, value -> got[0] = value);
		UiUtil.setPercent(slider, 0.3f);
		assertEquals(3f, got[0]);
	}

	private static void pressEnter(Table target) {
		InputEvent event = new InputEvent();
		event.setType(InputEvent.Type.keyDown);
		event.setKeyCode(Keys.ENTER);
		target.fire(event);
	}
}
