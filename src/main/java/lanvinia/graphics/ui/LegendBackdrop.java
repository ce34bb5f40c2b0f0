/*
 * Draws the active overlay's texture behind the map legend with the shader passed in. For
 * non-interactive overlays it also draws a vertical separator taken from the owning legend.
 */
package lanvinia.graphics.ui;

import static app.lanvinia.GameApp.mapView;
import static app.lanvinia.GameApp.gameInfo;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.gdx.ui.ShaderImage;
import ahf.gdx.core.UiUtil;

/**
 * Backdrop for {@link MapLegend}, showing the overlay's texture and a separator for non-numeric overlays.
 */
final strictfp class LegendBackdrop extends ShaderImage {
	private MapLegend owner;

	LegendBackdrop(final MapLegend parent, ShaderProgram backgroundShader) {
		super(backgroundShader);

		owner = parent;
	}

	@Override
	public final void setTexture(final Texture tex) {
		// For a 256-pixel-wide texture, the horizontal coordinates run from 0.5/256 to 255.5/256.
		final float inverseWidth = 1f / tex.getWidth();
		// Inset by half a texel on each side
		final float warpingCompensate = 0.5f * inverseWidth;

		super.setDrawable(new TextureRegionDrawable(new TextureRegion(tex,
				warpingCompensate, 0f,
				(tex.getWidth() - 0.5f) * inverseWidth, 0f)));
	}

	@Override
	public final void draw(final Batch batch, final float parentAlpha) {
		super.draw(batch, parentAlpha);

		final var camera = mapView.getOverlay();
		final var info = gameInfo;
		// Only non-interactive overlays get the separator, which matches MapLegend blanking its
		// number labels for them. The separator's x offset is the backdrop width minus half the
		// separator width, scaled by the rules' weight.
		if (info != null && camera != null && !camera.isInteractive()) {
			final var width = UiUtil.dp(owner.separatorDrawable.getMinWidth());

			owner.separatorDrawable.draw(batch,
					getX() + (getWidth() - width / 2) * info.getRules().getWeight(),
					getY(),
					width,
					getHeight());
		}
	}
}
