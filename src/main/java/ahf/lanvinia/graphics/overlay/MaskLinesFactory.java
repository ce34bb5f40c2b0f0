/*
 * Supplies lines shaders that pair the lines vertex shader with the mask fragment shader, and
 * hands out the same kind of shader for outlines.
 */
package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.graphics.shaders.LinesShader;
import ahf.lanvinia.graphics.shaders.LinesShaderFactory;
import ahf.gdx.render.OutlineShader;

/** Lines shader factory using the mask fragment shader. */
final class MaskLinesFactory extends LinesShaderFactory
{
	MaskLinesFactory(OutlineChannelBuffer owner)
	{
	}// init
	
	@Override
	protected final strictfp LinesShader createLinesShader()
	{
		return new LinesShader(GameAssets.loadShader("LinesVShader.glsl", "LinesMaskFShader.glsl"));
	}// createLinesShader()

	protected final OutlineShader createOutlineShader()
	{
		// Outlines use the mask fragment shader too, but each call builds a separate shader
		// instance.
		return this.createLinesShader();
	}// createOutlineShader()
}// MaskLinesFactory
