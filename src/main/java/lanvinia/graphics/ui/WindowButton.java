/*
 * Icon button that opens a window through the journal when checked and hides it when unchecked. A
 * listener on the window keeps the checked state in step with the window opening and closing.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import static ahf.lanvinia.app.GameAssets.getOrCreateTintedDrawable;

import com.badlogic.gdx.scenes.scene2d.ui.Window;

import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.DrawableButton;

/**
 * Icon button which toggles the visibility of specific window when clicked. 
 */
public final strictfp class WindowButton<T extends Window> extends DrawableButton {
	public WindowButton(final ToolbarPanel toolbar, final String name, final Window window) {
		super(getOrCreateTintedDrawable(name, "default"), GameAssets.getSkin(), "glow");

		window.addListener(new WindowButtonListener(this, toolbar));

		UiUtil.onChange(this, checked -> {
			if (checked) {
				Journal.getInstance().showWindow(window);
			} else {
				window.hide();
			}
		});
	}
}
