/*
 * Draws a stroke around every lake in two passes over the same lake mesh. First a lines shader
 * stamps a grey stroke using MAX blending. Then a mesh shader adds a grey fill with ONE/ONE
 * blending. Both passes use the parent map camera's projection.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.graphics.palette.RenderSetting;
import ahf.lanvinia.graphics.shaders.LinesShader;
import lanvinia.graphics.ui.GameStage;
import ahf.gdx.render.Drawable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Generates a border around the lake areas for better visual clarity.
 *
 */
public final strictfp class LakeOutlineRenderer implements Drawable {

	/** The parent renderer. */
	private OutlineChannelBuffer r;

	private final Color fadeColor;

	private final Color blendColor;

	/**
	 * Created a new renderer for showing a stroke around lakes.
	 *
	 * @param parent
	 *          parent renderer to which it belongs
	 */
	public LakeOutlineRenderer(OutlineChannelBuffer parent) {
		r = parent;
		final float c = 128 / 255f;
		fadeColor = new Color(c, c, c, 0.5019608f);
		blendColor = new Color(0.49803922f, 0.49803922f, 0.49803922f, 0.49803922f);
	}

	@Override
	public final float getAlpha() {
		return 0;
	}

	@Override
	public final void render(Batch b) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Under MAX each channel keeps the larger of the stroke and the existing pixel, so
		// overlapping strokes do not brighten further.
		Gdx.gl.glBlendEquationSeparate(GL30.GL_MAX, GL30.GL_MAX);
		LinesShader l = GameStage.getLinesFactory().linesShader;
		l.begin();
		l.setProjection(r.map.getCamera().getCamera().combined);
		// The width is the setting's current value divided by the zoom; for example, 0.25 at zoom
		// 2 gives 0.125.
		l.setLineWidth(RenderSetting.LAKES_OUTLINE_WIDTH.getDefaultValue() / GameApp.mapView
				.getCamera().getZoom());
		l.setColor(blendColor);
		l.renderSource(GameAssets.getLandAndLakeMeshes().getLakes().getMesh());
		l.end();
		// The equation must return to ADD before the fill pass, because MAX ignores the blend
		// factors set next.
		Gdx.gl.glBlendEquationSeparate(GL20.GL_FUNC_ADD, GL20.GL_FUNC_ADD);
		Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE);
		r.linesFactory.meshShader.begin();
		r.linesFactory.setProjection(r.map.getCamera().getCamera().combined);
		r.linesFactory.meshShader.setColor(fadeColor);
		r.linesFactory.meshShader.renderSource(GameAssets.getLandAndLakeMeshes().getLakes().getMesh());
		r.linesFactory.meshShader.end();
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); // Reset default
	}
}
