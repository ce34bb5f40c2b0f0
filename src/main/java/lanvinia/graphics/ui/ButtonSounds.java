package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ahf.lanvinia.app.SoundEffect;

/** Plays the click sound when a registered button is clicked while enabled. */
public final strictfp class ButtonSounds {

	private SoundEffect click= SoundEffect.click;

	public void setDefaultClickSound(SoundEffect click) {
		this.click= click;
	}

	public void register(Button button) {
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!button.isDisabled()) click.play();
			}
		});
	}

	/** The sound registered buttons play on a click. */
	public SoundEffect click() {
		return click;
	}
}
