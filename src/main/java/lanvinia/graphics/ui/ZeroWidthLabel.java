/*
 * Reports zero preferred width so long text never widens its container; NewsMessageView measures
 * the glyph width itself.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final strictfp class ZeroWidthLabel extends Label {

	ZeroWidthLabel (CharSequence text, Skin skin, String style, NewsTicker newsTicker) {
		super(text, skin, style);
	}

	@Override public float getPrefWidth () {
		return 0;
	}

}
