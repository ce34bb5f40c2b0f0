/*
 * A button showing a single drawable scaled to fit, held in a filling container that grows to the
 * button's cell; setDrawable swaps the picture without rebuilding the layout.
 */
package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public strictfp class DrawableButton extends Button {

	private final Container<Image> imageContainer;
	private final Image image;

	public DrawableButton(Drawable image, Skin skin, String button) {
		this(image, skin.get(button, ButtonStyle.class));
		// The style is looked up by name in the skin, which is then also kept on the table.
		setSkin(skin);
	}

	private DrawableButton(Drawable image, ButtonStyle buttonStyle) {
		setStyle(buttonStyle);
		this.image = new Image(image, Scaling.fit);
		this.imageContainer = new Container<>(this.image);
		this.imageContainer.fill();
		add(imageContainer).grow();
	}

	public final void setDrawable(Drawable drawable) {
		this.image.setDrawable(drawable);
	}

}
