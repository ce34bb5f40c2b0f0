/*
 * Widens TextButton's package-private setChecked to protected, so subclasses in other packages can
 * override it and still reach the original through super.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

/** {@link SelectableButton} for a TextButton. */
public strictfp class SelectableTextButton extends TextButton {

	public SelectableTextButton(String text, Skin skin, String styleName) {
		super(text, skin, styleName);
	}

	@Override
	protected void setChecked(boolean isChecked, boolean fireEvent) {
		// Delegates unchanged; only the access level differs from the inherited method.
		super.setChecked(isChecked, fireEvent);
	}
}
