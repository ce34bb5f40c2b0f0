/*
 * Drives an orthographic camera over a fixed world rectangle. setScreenSize fits the screen's
 * aspect into the world, and setZoom divides that fitted size by the zoom to get the camera's
 * viewport. setPosition then clamps the camera centre so the viewport stays inside the world, and
 * updateCamera rebuilds the projection, view, combined matrix and visible bounds by hand. Each
 * step calls the next, and listeners run after every zoom change, so also after resizes and
 * resets. Several getters return one shared scratch vector, which the next such call overwrites.
 */
package ahf.gdx.render;

import ahf.gdx.math.FastMath;
import ahf.gdx.shape.Bounds;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Scaling;

import java.util.LinkedHashSet;

public final strictfp class ViewportManager
{
    private final int worldWidth, worldHeight;
    private int screenWidth, screenHeight;

    /**
     * Package-private so ResizeTask can re-apply it.
     */
    float zoom;
    /**
     * Square root of zoom, kept in step by setZoom.
     */
    private float inverseZoom;

    /**
     * Ratio of the current window size to the screen size last passed in; updateCamera widens the
     * projection by it.
     */
    private float scaleX, scaleY;

    /**
     * The screen's aspect scaled to fit inside the world: a 1920x1080 screen over a 1000x1000
     * world gives 1000x562.5.
     */
    private final Vector2 fitSize = new Vector2();

    private final Bounds bounds;

    private final Camera camera;
    private final LinkedHashSet<ViewportListener> listeners = new LinkedHashSet<>();

    //scratch vectors
    private final Vector2 scratch = new Vector2();
    private final Vector3 scratch3 = new Vector3();

    public ViewportManager(int worldWidth, int worldHeight, Camera camera)
    {
        this(worldWidth, worldHeight, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), camera);
    }

    private ViewportManager(int worldWidth, int worldHeight, int screenWidth, int screenHeight, Camera camera)
    {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;

        this.camera = camera;
        zoom = 1;

        bounds = new Bounds();

        // Centres the camera before setScreenSize, because setZoom clamps starting from the
        // current position.
        camera.position.set(worldWidth / 2.0f, worldHeight / 2.0f, 0);

        setScreenSize(screenWidth, screenHeight);

        Gdx.app.postRunnable(new ResizeTask(this)); //re-apply the zoom once the application loop runs
    }

    public final void setScreenSize(int screenWidth, int screenHeight)
    {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        scaleX = (float) Gdx.graphics.getWidth() / screenWidth;
        scaleY = (float) Gdx.graphics.getHeight() / screenHeight;

        // Copied, because Scaling.apply returns a shared temporary vector.
        fitSize.set(Scaling.fit.apply(screenWidth, screenHeight, worldWidth, worldHeight));

        setZoom(zoom); //this updates the camera for the new screen size
    }

    public final void setZoom(float zoom)
    {
        this.zoom = zoom;

        inverseZoom = (float) FastMath.sqrt(zoom);

        // Zoom 2 on that 1000x562.5 fit gives a 500x281.25 viewport; larger zoom shows less of the
        // world.
        camera.viewportWidth = fitSize.x / zoom;
        camera.viewportHeight = fitSize.y / zoom;

        setPosition(camera.position.x, camera.position.y); //re-clamp the position to the new viewport size

        for (ViewportListener listener : listeners)
        {
            listener.onViewportChanged();
        }
    }

    /**
     * Position >= (camera.viewportWidth / 2, camera.viewportHeight / 2)
     * Position <= (worldWidth - camera.viewportWidth / 2, worldHeight - camera.viewportHeight / 2)
     */
    public final void setPosition(float x, float y)
    {
        // With a 500-wide viewport in a 1000-wide world, x is held in [250, 750].
        camera.position.set(MathUtils.clamp(x, camera.viewportWidth / 2, worldWidth - camera.viewportWidth / 2),
                MathUtils.clamp(y, camera.viewportHeight / 2, worldHeight - camera.viewportHeight / 2), 0);

        updateCamera();
    }

    public final Vector2 getPosition()
    {
        return scratch.set(camera.position.x, camera.position.y);
    }

    /**
     * Back to the state the constructor leaves: zoom 1, centred on the world.
     */
    public final void reset()
    {
        // Sets the position first, so setZoom re-clamps and notifies from the centre.
        camera.position.set(worldWidth / 2.0f, worldHeight / 2.0f, 0);
        setZoom(1);
    }

    public final void translate(float x, float y)
    {
        setPosition(camera.position.x + x, camera.position.y + y);
    }

    /**
     * Maps a world point to pixel coordinates with y counted from the top row. unproject is its
     * inverse.
     */
    public final Vector2 screenToWorld(float x, float y)
    {
        return scratch.set((x - camera.position.x + camera.viewportWidth / 2) / camera.viewportWidth * screenWidth,
                Gdx.graphics.getHeight() - 1 - (y - camera.position.y + camera.viewportHeight / 2) / camera.viewportHeight * screenHeight);
    }

    public final Vector2 unproject(float x, float y)
    {
        // Example with an 800x600 screen and window, and a 400x300 viewport at (500, 500): pixel
        // (0, 599), the bottom-left in top-down input, maps to world (300, 350).
        return scratch.set(x / screenWidth * camera.viewportWidth + camera.position.x - camera.viewportWidth / 2,
                (Gdx.graphics.getHeight() - y - 1) / screenHeight * camera.viewportHeight + camera.position.y - camera.viewportHeight / 2);
    }

    public final boolean isOnScreen(float x, float y)
    {
        // Input y counts from the top, so it is flipped to count from the bottom like
        // screenHeight.
        y = Gdx.graphics.getHeight() - y - 1;

        return x >= 0 && x < screenWidth && y >= 0 && y < screenHeight;
    }

    public final Vector2 getPixelsPerUnit()
    {
        return scratch.set(screenWidth / camera.viewportWidth, screenHeight / camera.viewportHeight);
    }

    public final float getPixelsPerUnitX()
    {
        return screenWidth / camera.viewportWidth;
    }

    public final float getPixelsPerUnitY()
    {
        return screenHeight / camera.viewportHeight;
    }

    public final Vector2 getUnitsPerPixel()
    {
        return scratch.set(camera.viewportWidth / screenWidth, camera.viewportHeight / screenHeight);
    }

    public final int getWorldWidth()
    {
        return worldWidth;
    }

    public final int getWorldHeight()
    {
        return worldHeight;
    }

    public final int getScreenWidth()
    {
        return screenWidth;
    }

    public final int getScreenHeight()
    {
        return screenHeight;
    }

    public final Bounds getBounds()
    {
        return bounds;
    }

    public final float getScaleX()
    {
        return scaleX;
    }

    public final float getScaleY()
    {
        return scaleY;
    }

    public final float getZoom()
    {
        return zoom;
    }

    public final float getInverseZoom()
    {
        return inverseZoom;
    }

    public final Camera getCamera()
    {
        return camera;
    }

    private void updateCamera()
    {
        // The projection is centred on the camera, and the view matrix supplies the position. With
        // scale 1 it spans -w/2 to w/2; otherwise the right and top edges move by w * (scale - 1).
        float minX = -camera.viewportWidth / 2, minY = -camera.viewportHeight / 2;

        float maxX = minX + camera.viewportWidth * scaleX, maxY = minY + camera.viewportHeight * scaleY;

        camera.projection.setToOrtho(minX, maxX, minY, maxY, camera.near, camera.far);

        camera.view.setToLookAt(camera.position, scratch3.set(camera.position).add(camera.direction), camera.up);

        camera.combined.set(camera.projection);

        // Multiplies in place, leaving projection * view in combined.
        Matrix4.mul(camera.combined.val, camera.view.val);

        // The bounds cover the unscaled viewport around the position.
        bounds.set(camera.position.x - camera.viewportWidth / 2, camera.position.x + camera.viewportWidth / 2,
                camera.position.y - camera.viewportHeight / 2, camera.position.y + camera.viewportHeight / 2);
    }

    public final void addListener(ViewportListener listener)
    {
        // Insertion-ordered set: listeners are called in the order added, and adding one twice has
        // no effect.
        listeners.add(listener);
    }
}
