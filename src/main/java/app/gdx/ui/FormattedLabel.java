package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Label whose preferred width is that of a text prototype instead of its current text, so it
 * keeps its size while the text changes. In the prototype '#' stands for the widest digit and '@'
 * for the widest unit letter, see {@link NumericLabel#measure}.
 */
public strictfp class FormattedLabel extends Label {

	private final String prototype;

	public FormattedLabel(Skin skin, String prototype) {
		this(skin, "default", prototype);
	}

	public FormattedLabel(Skin skin, String styleName, String prototype) {
		this("", skin.get(styleName, LabelStyle.class), prototype);
	}

	public FormattedLabel(Object text, LabelStyle style, String prototype) {
		super(String.valueOf(text), style);
		this.prototype = prototype;
	}

	@Override
	public float getPrefWidth() {
		// prototype is null while Label's constructor sizes the label.
		if (prototype == null) return super.getPrefWidth();
		float width = NumericLabel.measure(getStyle().font, prototype).x * getFontScaleX();
		Drawable background = getStyle().background;
		if (background != null)
			width = Math.max(width + background.getLeftWidth() + background.getRightWidth(), background.getMinWidth());
		return width;
	}
}
