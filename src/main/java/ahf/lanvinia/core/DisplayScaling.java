/*
 * Reads display density and pixels per inch, replacing bad readings with defaults, and derives a
 * scale factor; refresh recomputes everything and runs once from the constructor.
 */
package ahf.lanvinia.core;

import app.lanvinia.GameApp;
import ahf.gdx.core.Scaler;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

public final strictfp class DisplayScaling implements Scaler {

	private float scale, density, ppiX, ppiY, userScale;

	public DisplayScaling()
	{
		refresh();
	}

	public final void refresh()
	{
		density = Gdx.graphics.getDensity();

		if (density <= 0.5 || !Float.isFinite(density))
			density = 1;

		// density^0.8 grows more slowly than density: a density of 2 gives about 1.74, and the
		// desktop factor lowers it to about 1.39.
		scale = (float) FastMath.pow(density, 0.8F);

		if (GameApp.isDesktop())
			scale *= 0.8F;

		ppiX = Gdx.graphics.getPpiX();

		if (ppiX <= 0 || !Float.isFinite(ppiX))
			ppiX = 160;

		ppiY = Gdx.graphics.getPpiY();

		if (ppiY <= 0 || !Float.isFinite(ppiY))
			ppiY = 160;

		float ppcX = Gdx.graphics.getPpcX();
		float ppcY = Gdx.graphics.getPpcY();
	}

	/** The display scale times the user's UI scale, the factor {@link #scale(float)} applies. */
	public final float getZoom()
	{
		return scale * userScale;
	}

	public final void setUserScale(float base)
	{
		userScale = base;
	}

	@Override
	public final int scale(float v)
	{
		// Rounds and never returns less than 1. With scale 1.5 and user scale 1, 10 becomes 15 and
		// 0.2 becomes 1. Until setUserScale is called, userScale is 0, so every input gives 1.
		return Math.max(1, MathUtils.round(v * scale * userScale));
	}

	public final float getPpiX()
	{
		return ppiX;
	}
	public final float getPpiY()
	{
		return ppiY;
	}
	public final float getDensity()
	{
		return density;
	}
}
