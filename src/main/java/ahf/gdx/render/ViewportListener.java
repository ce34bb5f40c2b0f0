package ahf.gdx.render;

/**
 * Listeners run in registration order, and adding the same one twice has no effect.
 */
public interface ViewportListener
{
    /**
     * Called after the viewport's zoom or screen size has been applied.
     */
    void onViewportChanged();
}
