/*
 * Top inset for a CultureFlag's flag: the frame drawable's top border as a share of its minimum
 * height, scaled to the frame image's height.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

final strictfp class FlagPaddingTop extends Value {

	private CultureFlag flag;

	FlagPaddingTop(final CultureFlag flag) {
		super();
		this.flag = flag;
	}

	@Override
	public final float get(final Actor context) {
		final Drawable frame = this.flag.frameImage.getDrawable();
		if (frame == null) {
			return 0;
		} else {
			// For example, top border 8, minimum height 64 and frame height 128 give 16; with no
			// frame drawable the inset is 0.
			return (frame.getTopHeight() / frame.getMinHeight()) * this.flag.frameImage.getHeight();
		}
	}

}
