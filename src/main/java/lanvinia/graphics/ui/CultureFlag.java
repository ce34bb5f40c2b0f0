/*
 * Flag widget that stacks a culture frame image over a padded container holding the flag image.
 * The frame fills the whole area. The container's padding comes from the frame drawable's borders,
 * so the flag shows inside the frame's opening. As a selection listener it swaps in the selected
 * country's flag on select and restyles the frame by culture and relation on deselect.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.Culture;
import app.gdx.ui.DynamicValue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Scaling;

import java.util.Locale;

public final strictfp class CultureFlag extends Stack implements NationSelectionListener {

	Image frameImage;
	private Image flagImage;
	private Container<Image> container;

	public CultureFlag(final String flag, final Culture culture, final Color frameColor) {
		this();
		this.loadFlag(flag);

		this.frameImage.setDrawable(
				GameAssets.getSkin().newDrawable(culture.name().toLowerCase(Locale.ROOT) + "-frame", frameColor));
	}

	public CultureFlag(final String flag, final Culture culture) {
		this();
		this.loadFlag(flag);

		this.frameImage.setDrawable(GameAssets.getSkin(),
				culture.name().toLowerCase(Locale.ROOT) + "-frame-default");
	}

	public CultureFlag() {
		this.frameImage = new Image();
		this.frameImage.setScaling(Scaling.fit);
		this.frameImage.setFillParent(true);
		this.container = new Container<>(this.flagImage = new Image());
		this.flagImage.setScaling(Scaling.fit);

		// These values are computed again at each layout from the current frame drawable and frame
		// size, so they follow frame changes without being rebound.
		this.container.padTop(new FlagPaddingTop(this));
		this.container.padBottom(new FlagPaddingBottom(this));
		this.container.padLeft(new FlagPaddingLeft(this));
		this.container.padRight(new FlagPaddingRight(this));

		this.container.fill();
		this.add(this.container);
		this.add(this.frameImage);
	}

	private void loadFlag(final String flag) {
		try {
			this.flagImage.setDrawable(GameAssets.getSkin().getDrawable(flag));
		} catch (final Exception ex) {
			Gdx.app.error("CULTURE FLAG", "Unable to find flag for " + flag, ex);
		}
	}

	public final void bindSize(final Value size) {
		// The container gets the bound size minus the frame padding, so the flag plus its inset
		// adds up to exactly the bound size.
		this.container.width(new DynamicValue(() -> size.get(CultureFlag.this) - CultureFlag.this.container.getPadX()));
		this.container
				.height(new DynamicValue(() -> size.get(CultureFlag.this) - CultureFlag.this.container.getPadY()));
	}

	public final Image getFrame() {
		return this.frameImage;
	}

	@Override
	public final void layout() {
		super.layout();
		// Stack sizes its children in add order, so the container is validated before frameImage
		// gets its new size; laying it out again lets the padding use the frame's current size.
		this.container.layout();
	}

	@Override
	public final void refresh() {

	}

	@Override
	public final void select(final Country nation) {
		this.flagImage.setDrawable(nation.getFlag());
	}

	@Override
	public final void deselect(final Country nation) {
		// Frame name is the lower-cased culture, then "-frame-", then the relation name GameAssets
		// gives for the nation.
		this.frameImage.setDrawable(GameAssets.getSkin(),
				nation.getCulture().name().toLowerCase(Locale.ROOT) + "-frame-" + GameAssets.getRelationName(nation));
	}

}
