package ahf.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Disposable;

/**
 * Offers offscreen rendering capabilities.
 */
public abstract class OffscreenRenderer implements Disposable {

    /** Indicates whether offscreen content should be re-rendered. */
    private boolean dirty;
    /** Internal frame buffer being used by the renderer. */
    protected StackedFrameBuffer buffer;
    /** Color texture of the frame buffer. */
    protected Texture texture;
    /** Draws the content and the buffered content. */
    protected Batch batch;
    /** A separate camera used to view the buffered content via its associated Batch instance. */
    protected OrthographicCamera camera;
    /** Stores the pixel format of the buffer. */
    private Pixmap.Format format;
    /** Indicates whether underlying buffer holds a depth component. */
    private boolean useDepth;
    /** Second attachment flag handed to the frame buffer, after the depth flag. */
    private boolean useAlpha;
    /** Indicates the background used for filling the buffer prior to rendering its contents. */
    protected Color clearColor = new Color();

    /**
     * init must be called before render or resize.
     */
    protected OffscreenRenderer() {
    }

    public OffscreenRenderer(int width, int height, Batch batch, Pixmap.Format format, boolean useDepth, boolean useAlpha) {
        this.init(width, height, batch, format, useDepth, useAlpha);
    }

    public final void init(int width, int height, Batch batch, Pixmap.Format format, boolean useDepth, boolean useAlpha) {
        this.batch = batch;
        this.format = format;
        this.useDepth = useDepth;
        this.useAlpha = useAlpha;

        this.camera = new OrthographicCamera();
        // The camera is created first because createBuffer sets it up.
        this.createBuffer(width, height);
    }

    /** Renders the content to the off-screen buffer and draws the buffer to the screen, or draws the content directly if offscreen rendering is off. */
    public void render() {
        if (this.shouldRender()) {
            // Redraws the content only after invalidate or a buffer change, then draws the cached
            // buffer.
            this.renderIfDirty();
            this.drawBuffer();
        } else {
            OffscreenRenderer self = this;
            this.batch.begin();
            // Direct drawing uses whatever projection the batch currently holds.
            self.drawContent(self.batch);
            this.batch.end();
        }
    }

    /** Redraws the content into the offscreen buffer if it was invalidated. */
    protected void renderIfDirty() {
        if (this.dirty) {
            // Going through the stacked buffer suspends an enclosing buffer and resumes it on end.
            this.buffer.begin();
            this.clearBuffer();
            this.renderBatch();
            this.buffer.end();
            // Cleared only after end, so the content is complete before it counts as fresh.
            this.dirty = false;
        }
    }

    /** Called to render the drawable content to offscreen buffer. */
    protected void renderBatch() {
        batch.begin();
        OffscreenRenderer self = this;
        this.drawContent(self.batch);
        batch.end();
    }

    /**
     * Draws the content of the offscreen buffer to the screen.
     */
    protected void drawBuffer() {
        // Reset on every draw because the batch may have been given another projection meanwhile.
        this.batch.setProjectionMatrix(this.camera.combined);
        this.batch.begin();
        // Drawn at the origin at the texture's own size.
        this.batch.draw(this.texture, 0, 0);
        this.batch.end();
    }

    /** Should render all Drawable content that will appear in the offscreen buffer. */
    protected abstract void drawContent(final Batch batch);

    /** Fills the offscreen buffer with the clear color. */
    protected final void clearBuffer() {
        Gdx.gl.glClearColor(this.clearColor.r, this.clearColor.g, this.clearColor.b, this.clearColor.a);
        // Only the color buffer is cleared; a depth attachment keeps its contents.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /** Sets the dirty flag indicating the offscreen buffer should be entirely re-rendered. */
    public void invalidate() {
        this.dirty = true;
    }

    /** Returns whether the content should be rendered to an offscreen buffer. Returns true by default. */
    protected boolean shouldRender() {
        return true;
    }

    /** Returns a snapshot of the pixels of the off-screen buffer. */
    public final ByteTextureData getSnapshot() {
        return this.buffer.getSnapshot();
    }

    /** Generates an offscreen frame buffer object with the specified dimensions. */
    protected void createBuffer(int width, int height) {
        // Each new buffer comes with its own color texture.
        this.buffer = new StackedFrameBuffer(this.format, width, height, this.useDepth, this.useAlpha);
        this.texture = this.buffer.getColorBufferTexture();
        // Nearest filtering copies buffer pixels without smoothing.
        this.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        // The y-down camera flips the image so the buffer's bottom-up texture shows upright.
        this.camera.setToOrtho(true, width, height);
        // The batch also draws content with this projection.
        this.batch.setProjectionMatrix(this.camera.combined);
        // A new buffer starts empty, so the content must be drawn again.
        this.dirty = true;
    }

    /** Resizes the internal frame buffer object. */
    public void resize(int width, int height) {
        // Same size keeps the current buffer and its content.
        if (width == this.buffer.getWidth() && height == this.buffer.getHeight()) {
            return;
        }

        if (this.buffer != null) {
            this.buffer.dispose();
            // The texture is disposed along with the buffer before both are created again.
            this.texture.dispose();
        }

        this.createBuffer(width, height);
    }

    @Override
    public void dispose() {
        if (this.buffer != null) {
            this.buffer.dispose();
            this.texture.dispose();
        }
        if (this.batch != null) {
            // The batch passed to init is disposed here, so it belongs to this renderer.
            this.batch.dispose();
        }
    }

}
