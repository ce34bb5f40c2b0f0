/*
 * Screen viewport that scales up its units per pixel when the window is below a minimum size, so
 * at least minWidth by minHeight pixels' worth of world stays visible.
 */
package ahf.gdx.render;

import com.badlogic.gdx.utils.viewport.ScreenViewport;

public final strictfp class MinSizeViewport extends ScreenViewport
{
    private final int minWidth, minHeight;

    public MinSizeViewport(int minWidth, int minHeight)
    {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    @Override
    public final void update(int screenWidth, int screenHeight, boolean centerCamera)
    {
        float width = screenWidth, height = screenHeight, scale = 1;

        // The larger shrink ratio wins: a 800x600 minimum on a 400x500 screen gives max(2, 1.2) =
        // 2.
        if (width < minWidth)
            scale = minWidth / width;
        if (height < minHeight)
            scale = Math.max(scale, minHeight / height);

        float unitsPerPixel = scale * getUnitsPerPixel();

        setScreenBounds(0, 0, screenWidth, screenHeight);
        setWorldSize(width * unitsPerPixel, height * unitsPerPixel);

        apply(centerCamera);
    }
}
