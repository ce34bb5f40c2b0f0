/*
 * Runnable that re-applies its viewport manager's current zoom, recomputing the camera and
 * notifying listeners.
 */
package ahf.gdx.render;

final strictfp class ResizeTask implements Runnable
{
    private ViewportManager owner;

    ResizeTask(ViewportManager viewport)
    {
        this.owner = viewport;
    }

    @Override
    public final void run()
    {
        owner.setZoom(owner.zoom);
    }
}
