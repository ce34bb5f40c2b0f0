/*
 * Label whose reported width is always the current width of the table it was given, so wrapped
 * text lays out against that table's width instead of its own.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

final strictfp class MatchWidthLabel extends Label {

	private Table table;

	MatchWidthLabel(CharSequence text, Skin skin, Table table) {
		super(text, skin);
		this.table = table;
	}

	@Override
	public final float getWidth() {
		return this.table.getWidth();
	}

}
