package com.badlogic.gdx.scenes.scene2d.ui;

import app.gdx.ui.HeaderLabel;

/**
 * Window with a message in its content and buttons in its footer. This project class takes the
 * place of libGDX's Dialog, which is built on libGDX's own Window.
 */
public strictfp class Dialog extends Window {

	/** Created by the first {@link #setText(Object)}. */
	private HeaderLabel text;
	private boolean keepInFront;

	public Dialog(Object title, Skin skin, String styleName) {
		super(title, skin, styleName);
	}

	/** Adds a footer button that runs the action and then hides the dialog. */
	public Cell<TextButton> button(Object text, Runnable action) {
		return addButton(text, () -> {
			action.run();
			hide();
		});
	}

	/** Shows the text of any object as the dialog's message. */
	public void setText(Object text) {
		if (this.text == null)
			add(this.text= new HeaderLabel(text, getSkin())).grow();
		else
			this.text.setText(text);
	}

	/** If true, the dialog moves to the front of its parent on every act. */
	public void setKeepInFront(boolean keepInFront) {
		this.keepInFront= keepInFront;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (keepInFront) toFront();
	}
}
