package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

/**
 * Label that takes any object as its text, so a {@code TextKey} shows its translation. The
 * alignment methods return this, so they can be chained on the constructor.
 */
public strictfp class HeaderLabel extends Label {

	public HeaderLabel(Object text, LabelStyle style) {
		super(String.valueOf(text), style);
	}

	/**
	 * The float is taken by the callers' forms (1, 3 or 5) but nothing they do shows a use for it,
	 * so it is not used.
	 */
	public HeaderLabel(Object text, LabelStyle style, float unused) {
		this(text, style);
	}

	public HeaderLabel(Object text, Skin skin) {
		super(String.valueOf(text), skin);
	}

	public HeaderLabel(Object text, Skin skin, float unused) {
		this(text, skin);
	}

	public HeaderLabel(Object text, Skin skin, String styleName) {
		super(String.valueOf(text), skin, styleName);
	}

	public HeaderLabel(Object text, Skin skin, String styleName, float unused) {
		this(text, skin, styleName);
	}

	/** Shows the text of any object; a String goes to Label's own setText. */
	public void setText(Object text) {
		setText(String.valueOf(text));
	}

	public HeaderLabel left() {
		setAlignment(Align.left);
		return this;
	}

	public HeaderLabel center() {
		setAlignment(Align.center);
		return this;
	}

	public HeaderLabel right() {
		setAlignment(Align.right);
		return this;
	}
}
