/*
 * A button with an icon above a title label, both styles looked up by name in the skin; the public
 * constructor uses the "default" button style and the "tiny" label style.
 */
package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public strictfp class LabeledImageButton extends Button {

	private Image image;

	public LabeledImageButton(Drawable icon, Object title, Skin skin) {
		this(icon, title, skin, "default", "tiny");
	}

	private LabeledImageButton(Drawable icon, Object title,
			Skin skin, String buttonStyle, String headerStyle) {
		this(icon, title, skin,
				skin.get(buttonStyle, ButtonStyle.class),
				skin.get(headerStyle, LabelStyle.class));
	}

	private LabeledImageButton(Drawable icon, Object title, Skin skin, ButtonStyle buttonStyle, LabelStyle labelStyle) {
		setSkin(skin);
		setStyle(buttonStyle);
		this.image = new Image(icon, Scaling.fit);
		// The icon takes all spare space and ends the row, so the title sits below it across the
		// width.
		add(image).grow().row();
		add(new HeaderLabel(title, labelStyle)).expandX();
	}

	/**
	 * Changes only the icon; the title stays.
	 */
	public final void setIcon(Drawable icon) {
		this.image.setDrawable(icon);
	}

}
