/*
 * A button with a centered text label whose font color follows the button state. The style must be
 * a TextButtonStyle; setStyle copies its font and color into the label's own LabelStyle, and each
 * draw picks the color for the current state and writes it into that style before drawing.
 */
package app.gdx.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;

public class TextLabelButton extends AnimatedButton {

	private Label label;
	private TextButtonStyle textStyle;

	public TextLabelButton(Object text, Skin skin) {
		this(text, skin.get(TextButtonStyle.class));
		setSkin(skin);
	}

	public TextLabelButton(Object text, Skin skin, String styleName) {
		this(text, skin.get(styleName, TextButtonStyle.class));
		setSkin(skin);
	}

	public TextLabelButton(Object text, TextButtonStyle style) {
		super();
		setStyle(style);
		textStyle = style;
		// The label gets a new LabelStyle, so the color changes in draw touch only this button's
		// label.
		this.label = new HeaderLabel(text, new LabelStyle(style.font, style.fontColor));
		// 1 is Align.center.
		label.setAlignment(1);
		add(label).grow();
		// Gives the button a usable size before any parent layout runs.
		setSize(getPrefWidth(), getPrefHeight());
	}

	@Override
	public strictfp void setStyle(ButtonStyle style) {
		if (style == null) throw new NullPointerException("style cannot be null");
		if (!(style instanceof TextButtonStyle))
			throw new IllegalArgumentException("style must be a TextButtonStyle.");
		super.setStyle(style);
		textStyle = (TextButtonStyle) style;
		// The label is null while setStyle runs from the constructor, before it is created.
		if (label != null) {
			TextButtonStyle textButtonStyle = (TextButtonStyle) style;
			LabelStyle labelStyle = label.getStyle();
			labelStyle.font = textButtonStyle.font;
			labelStyle.fontColor = textButtonStyle.fontColor;
			label.setStyle(labelStyle);
		}
	}

	@Override
	public strictfp void draw(Batch batch, float parentAlpha) {
		Color fontColor;
		// Priority: disabled, then pressed, then checked (using the checked-over color while
		// hovered), then over, then the default; a state whose color is null falls through to the
		// next.
		if ((isDisabled()) && (textStyle.disabledFontColor != null)) {
			fontColor = textStyle.disabledFontColor;
		} else if ((isPressed()) && (textStyle.downFontColor != null)) {
			fontColor = textStyle.downFontColor;
		} else if ((isChecked()) && (textStyle.checkedFontColor != null)) {
			fontColor = ((isOver()) && (textStyle.checkedOverFontColor != null))
					? textStyle.checkedOverFontColor : textStyle.checkedFontColor;
		} else if ((isOver()) && (textStyle.overFontColor != null)) {
			fontColor = textStyle.overFontColor;
		} else {
			fontColor = textStyle.fontColor;
		}
		// A null result keeps whatever color was set last.
		if (fontColor != null) label.getStyle().fontColor = fontColor;
		super.draw(batch, parentAlpha);
	}

	@Override
	public ButtonStyle getStyle() {
		return textStyle;
	}
}
