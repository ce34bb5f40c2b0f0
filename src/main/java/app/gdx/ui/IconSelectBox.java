package app.gdx.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.function.Function;

/**
 * Select box that draws each item's icon, a square one line high, before its text, in the box
 * and in its drop-down list.
 */
public strictfp class IconSelectBox<T> extends SelectBox<T> {

	private final Function<T, Drawable> icons;

	public IconSelectBox(Skin skin, String styleName, Function<T, Drawable> icons) {
		super(skin, styleName);
		this.icons= icons;
	}

	@Override
	protected SelectBoxScrollPane<T> newScrollPane() {
		return new SelectBoxScrollPane<T>(this) {
			@Override
			protected List<T> newList() {
				return new List<T>(IconSelectBox.this.getStyle().listStyle) {
					@Override
					public String toString(T item) {
						return IconSelectBox.this.toString(item);
					}

					@Override
					protected GlyphLayout drawItem(Batch batch, BitmapFont font, int index, T item, float x, float y, float width) {
						float offset= drawIcon(batch, font, item, x, y);
						return super.drawItem(batch, font, index, item, x + offset, y, width - offset);
					}
				};
			}
		};
	}

	@Override
	protected GlyphLayout drawItem(Batch batch, BitmapFont font, T item, float x, float y, float width) {
		float offset= drawIcon(batch, font, item, x, y);
		return super.drawItem(batch, font, item, x + offset, y, width - offset);
	}

	@Override
	public float getPrefWidth() {
		return super.getPrefWidth() + getStyle().font.getLineHeight() * 1.25f;
	}

	/**
	 * Draws the icon centred on the text, whose cap height starts at y, and returns the width it
	 * takes with the gap after it; 0 for an item without icon.
	 */
	private float drawIcon(Batch batch, BitmapFont font, T item, float x, float y) {
		Drawable icon= icons.apply(item);
		if (icon == null) return 0;
		float size= font.getLineHeight();
		icon.draw(batch, x, y - font.getCapHeight() / 2 - size / 2, size, size);
		return size * 1.25f;
	}
}
