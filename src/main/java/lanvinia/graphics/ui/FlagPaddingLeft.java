/*
 * Left inset for a CultureFlag's flag: the frame drawable's left border as a share of its minimum
 * width, scaled to the frame image's width.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

final strictfp class FlagPaddingLeft extends Value {

	private CultureFlag flag;

	FlagPaddingLeft(final CultureFlag flag) {
		super();
		this.flag = flag;
	}

	@Override
	public final float get(final Actor context) {
		final Drawable frame = this.flag.frameImage.getDrawable();
		if (frame == null) {
			return 0;
		} else {
			// For example, left border 6, minimum width 48 and frame width 96 give 12; with no
			// frame drawable the inset is 0.
			return (frame.getLeftWidth() / frame.getMinWidth()) * this.flag.frameImage.getWidth();
		}
	}

}
