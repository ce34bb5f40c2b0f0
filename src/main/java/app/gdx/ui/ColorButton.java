package app.gdx.ui;

import ahf.gdx.core.UiUtil;
import ahf.gdx.event.PredicateRegistry;
import ahf.lanvinia.app.GameAssets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.kotcrab.vis.ui.widget.color.ColorPicker;
import com.kotcrab.vis.ui.widget.color.ColorPickerAdapter;

/**
 * A colour swatch: a button tinted with its colour ({@link #getColor()}). A click opens the shared
 * colour picker with the title; the picked colour becomes the swatch's and is published to
 * {@link #onChange}.
 */
public strictfp class ColorButton extends Button {

	public final PredicateRegistry<Color> onChange= new PredicateRegistry<>();

	private final ColorPicker picker;
	private final Object title;

	public ColorButton(Color color, ColorPicker picker, Object title) {
		super(GameAssets.getSkin());
		this.picker= picker;
		this.title= title;
		setColor(color);
		UiUtil.onClick(this, this::openPicker);
	}

	private void openPicker() {
		picker.getTitleLabel().setText(String.valueOf(title));
		picker.setColor(getColor());
		picker.setListener(new ColorPickerAdapter() {
			@Override
			public void finished(Color newColor) {
				setColor(newColor);
				onChange.publish(getColor());
			}
		});
		getStage().addActor(picker.fadeIn());
	}
}
