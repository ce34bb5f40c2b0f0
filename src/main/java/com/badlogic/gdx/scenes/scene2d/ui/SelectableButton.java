package com.badlogic.gdx.scenes.scene2d.ui;

/**
 * Button whose {@code setChecked(boolean, boolean)}, package-private in Button, is protected, so
 * buttons in other packages can override it (for example with a no-op, so clicks do not toggle
 * them) and still call it through super.
 */
public strictfp class SelectableButton extends Button {

	public SelectableButton(Skin skin, String styleName) {
		super(skin, styleName);
	}

	@Override
	protected void setChecked(boolean isChecked, boolean fireEvent) {
		super.setChecked(isChecked, fireEvent);
	}
}
