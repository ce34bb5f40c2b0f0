package ahf.lanvinia.graphics.ui.tutorial;

import ahf.gdx.core.UiUtil;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import app.gdx.ui.TextLabelButton;
import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import java.util.function.Supplier;

/**
 * Window help: a "?" button on a window's header that shows tutorial pages about the window.
 * The texts are read when the button is clicked, so a language change shows up at once.
 */
public final strictfp class KeyHints {
	private KeyHints() {
	}

	/**
	 * Shows the stage's title and text. The arguments fill the text's placeholders ({0}, {1}, ...),
	 * for example the titles of the pages it refers to.
	 */
	public static Button attach(final Window window, final TutorialStage stage, final Object... args) {
		return addButton(window, stage::getTitle,
				// Formatting would also drop the quotes of a text without placeholders.
				() -> args.length == 0 ? stage.getText() : Language.getHelpBundle().format(stage.getKey() + "-TEXT", args));
	}

	/** Shows the section's name with the title and text of each given stage, in that order. */
	public static Button attachSection(final Window window, final TutorialSection section, final TutorialStage... stages) {
		return addButton(window, section::toString, () -> {
			final StringBuilder text = new StringBuilder();
			for (final TutorialStage stage : stages) {
				if (text.length() > 0) {
					text.append("\n\n");
				}
				text.append(stage.getPages());
			}
			return text.toString();
		});
	}

	/** The same help as {@link #attachSection}: the section and its stages about the window. */
	public static Button attachTutorial(final Window window, final TutorialSection section, final TutorialStage... stages) {
		return attachSection(window, section, stages);
	}

	private static Button addButton(final Window window, final Supplier<String> title, final Supplier<String> text) {
		final Button button = new TextLabelButton("?", GameAssets.getSkin());
		UiUtil.onClick(button, () -> {
			// A click checks the button; it only opens the help, so it never stays checked.
			button.setChecked(false);
			GameStage.showDialog(title.get(), text.get());
		});
		window.getHeader().getButtonBar().add(button).growY().minSize(UiUtil.dp(28)).padRight(UiUtil.dp(6));
		return button;
	}
}
