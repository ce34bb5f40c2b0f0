package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.HeaderLabel;

/**
 * Button which toggles the visibility of specific window when clicked.
 */
public strictfp class WindowToggleButton<T extends Window> extends Button {
	final Label titleLabel;
	public final T window;
	/** The same window, under the name the tutorial stages use. */
	public final T panel;

	public WindowToggleButton(final ToolbarPanel toolbar, final Object title, final Window window) {
		super(GameAssets.getSkin(), "glow");

		// Unchecked cast: T must match the window's real class, or using the field fails later.
		this.window = (T) window;
		this.panel = this.window;

		// Keeps the checked state in step when the window is shown or hidden by other means.
		window.addListener(new WindowToggleListener(this, toolbar));

		// Checking opens the window through the journal. Unchecking hides it.
		UiUtil.onChange(this, checked -> {
			if (checked) {
				Journal.getInstance().showWindow(window);
			} else {
				window.hide();
			}
		});

		titleLabel = new HeaderLabel(title, GameAssets.getSkin(), "bold");
		add(titleLabel).expand();

		// Registers the button with the toolbar's updatables.
		toolbar.updatables.add(this);
	}
}
