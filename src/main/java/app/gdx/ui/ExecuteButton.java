package app.gdx.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/** Text button that confirms an action; {@link #play(Sound)} sounds the confirmation. */
public strictfp class ExecuteButton extends TextLabelButton {

	public ExecuteButton(Object text, Skin skin) {
		super(text, skin);
	}

	public ExecuteButton(Object text, Skin skin, String styleName) {
		super(text, skin, styleName);
	}

	public void play(Sound sound) {
		sound.play();
	}
}
