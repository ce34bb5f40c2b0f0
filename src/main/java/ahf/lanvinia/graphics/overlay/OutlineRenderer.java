/*
 * Builds the conquest border and outline image in the overlay host's frame buffer, and switches
 * the host's channels on and off as conquests appear or vanish. renderIfDirty toggles the active
 * state. renderBatch draws every active country's line layers into this renderer's offscreen
 * buffer. drawBuffer copies that result into the host, writes conquest fills to red, and draws
 * conquest tile borders and outlines on top, sampling the host texture or a copy of it. The line
 * passes use GL_MAX blending, and afterwards restore the add equation and the full color mask.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.conquest.ConquestManager;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.RenderSetting;
import ahf.lanvinia.graphics.shaders.ConquestBaseShader;
import ahf.lanvinia.graphics.shaders.ConquestShaderFactory;
import ahf.lanvinia.graphics.shaders.LinesShader;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.map.MapView;
import ahf.gdx.render.ColorMask;
import ahf.gdx.render.OffscreenRenderer;
import ahf.gdx.render.StackedFrameBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Renders conquest borders and outlines into the color channels of the overlay host's frame buffer.<br/>
 * The blue channel receives the border pass, the green channel the thinner outline pass.
 */
public final strictfp class OutlineRenderer extends OffscreenRenderer {
    /**
     * The shared target whose frame buffer, channels, texture and lines shader this renderer
     * writes to and reads from.
     */
    private final OutlineChannelBuffer host;
    private final ConquestShaderFactory borderPass;
    private final ConquestBaseShader outlinePass;
    /**
     * A copy of the host texture, allocated only when no texture barrier extension is available
     * and null otherwise.
     */
    private StackedFrameBuffer colorBuffer;
    private final boolean hasTextureBarrier;
    /**
     * True while conquests exist and the host channels are applied; it is set and cleared only in
     * renderIfDirty.
     */
    private boolean active;

    public OutlineRenderer(final OutlineChannelBuffer host) {
        super(GameStage.getInstance().getViewport().getScreenWidth(), GameStage.getInstance().getViewport().getScreenHeight(), new SpriteBatch(1), Pixmap.Format.RGBA8888, false, false);
        this.host = host;
        this.borderPass = new ConquestShaderFactory();
        this.borderPass.linesShader.setLineWidth(1.5f);
        this.outlinePass = new ConquestBaseShader();
        this.outlinePass.setLineWidth(1.5f);
        // With blending off and ONE/ZERO, the batch copies pixels unchanged, which the fallback
        // texture copy in drawBuffer relies on.
        this.batch.disableBlending();
        this.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
        this.clearColor.r = MapView.toIndex((byte) -1) / 255.f;
        // A texture barrier lets the host texture be sampled while the same frame buffer is drawn
        // to. Without one, that feedback is undefined in OpenGL, so a separate copy buffer is made
        // instead.
        this.hasTextureBarrier = Gdx.graphics.supportsExtension("GL_ARB_texture_barrier") || Gdx.graphics.supportsExtension("GL_NV_texture_barrier");
        if(!this.hasTextureBarrier) {
            this.colorBuffer = new StackedFrameBuffer(Pixmap.Format.RGB888, GameStage.getInstance().getViewport().getScreenWidth(), GameStage.getInstance().getViewport().getScreenHeight());
            // Nearest filtering keeps the copy pixel-exact, so channel values are not blended
            // between texels.
            this.colorBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }
    }

    @Override
    public final void resize(final int width, final int height) {
        super.resize(width, height);
        // Nothing is done when the copy buffer does not exist or already matches the new size.
        if(this.colorBuffer == null || (width == this.colorBuffer.getWidth() && height == this.colorBuffer.getHeight())) { return; }
        this.colorBuffer.dispose();
        this.colorBuffer = new StackedFrameBuffer(Pixmap.Format.RGB888, width, height);
        this.colorBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
    }

    @Override
    protected final void renderIfDirty() {
        // With no conquests, the first call after being active clears all three host channels and
        // resets the host. Later calls return at once without rendering.
        if(GameApp.unitWorld.getConquestManager().getManager().isEmpty()) {
            if(this.active) {
                this.host.clearChannel(ColorMask.RED);
                this.host.clearChannel(ColorMask.GREEN);
                this.host.clearChannel(ColorMask.BLUE);
                this.host.reset();
                this.active = false;
            }
            return;
        } else {
            if(!this.active) {
                this.host.applyChannel(ColorMask.RED);
                this.host.applyChannel(ColorMask.GREEN);
                this.host.applyChannel(ColorMask.BLUE);
                this.active = true;
            }
        }
        super.renderIfDirty();
    }

    @Override
    protected final void renderBatch() {
        final MapView map = GameApp.mapView;

        // Set up map outlines.
        Gdx.gl.glEnable(GL20.GL_BLEND);

        // First render all red channels
        Gdx.gl.glColorMask(true, false, false, false);
        this.host.getChannel(ColorMask.RED).disable();
        // MAX keeps the brightest value where lines overlap, instead of summing them past full
        // intensity.
        Gdx.gl.glBlendEquationSeparate(GL30.GL_MAX, GL30.GL_MAX);
        final LinesShader lines = this.host.linesFactory.linesShader;
        lines.begin();
        lines.setProjection(map.getCamera().getCamera().combined);
        // The width scales with zoom: a default of 3 with an inverse zoom of 2 gives 1.5.
        lines.setWidth(RenderSetting.BORDER_WIDTH.getDefaultValue() / GameApp.mapView.getCamera().getInverseZoom());
        // Layer 1 of each country goes to blue and layer 0 to green below; inactive countries are
        // skipped.
        Gdx.gl.glColorMask(false, false, true, false);
        for(final Country country : map.getCountries()) {
            if(!country.isActive()) {
                continue;
            }
            country.getLayers().dispatchAt(lines, 1);
        }
        lines.setWidth(GameAssets.getLandAndLakeMeshes().getValueAt(1));
        lines.setWidth(RenderSetting.OUTLINE_WIDTH.getDefaultValue() / GameApp.mapView.getCamera().getInverseZoom());
        Gdx.gl.glColorMask(false, true, false, false);
        for(final Country country : map.getCountries()) {
            if(!country.isActive()) {
                continue;
            }
            country.getLayers().dispatchAt(lines, 0);
        }
        lines.setWidth(GameAssets.getLandAndLakeMeshes().getValueAt(0));
        lines.end();

        // Revert back normal blend function
        Gdx.gl.glBlendEquationSeparate(GL20.GL_FUNC_ADD, GL20.GL_FUNC_ADD);
        Gdx.gl.glColorMask(true, true, true, true);
    }

    @Override
    protected final void drawBuffer() {
        // Does nothing while inactive, leaving the host channels as renderIfDirty cleared them.
        if(this.active) {
            final ConquestManager conquests = GameApp.unitWorld.getConquestManager().getManager();

            // Push world to the color channels
            this.host.getFrameBuffer().begin();
            // Alpha is masked out, so copying the offscreen result leaves the host's alpha
            // untouched.
            Gdx.gl.glColorMask(true, true, true, false);
            super.drawBuffer();
            this.host.getFrameBuffer().end();

            // Draw the conquest fill shapes to the red channel
            this.host.getFrameBuffer().begin();
            // ONE/ZERO makes the fill shapes replace the red values instead of mixing with them.
            Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ZERO);
            Gdx.gl.glColorMask(true, false, false, false);
            this.borderPass.meshShader.bindCache(super.texture);
            this.borderPass.setProjection(GameApp.mapView.getCamera().getCamera().combined);
            conquests.draw(this.borderPass.meshShader);
            this.borderPass.meshShader.end();
            this.host.getFrameBuffer().end();

            // Retrieve generated texture
            final Texture conquestsTexture;
            // The fill pass has already ended on the host frame buffer, so its texture holds the
            // red fills plus the copied lines when sampled.
            if(this.hasTextureBarrier) {
                conquestsTexture = this.host.getTexture();
            } else {
                // Without a texture barrier, copy the host texture before sampling it
                this.colorBuffer.begin();
                Gdx.gl.glColorMask(true, true, true, false);
                this.clearBuffer();
                this.batch.setProjectionMatrix(this.camera.combined);
                this.batch.begin();
                this.batch.draw(this.host.getTexture(), 0, 0);
                this.batch.end();
                this.colorBuffer.end();
                conquestsTexture = this.colorBuffer.getColorBufferTexture();
            }

            // Draw into the host frame buffer again
            this.host.getFrameBuffer().begin();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            // Borders and outlines are merged with MAX into what the host already holds.
            Gdx.gl.glBlendEquationSeparate(GL30.GL_MAX, GL30.GL_MAX);

            final float borderWidth = RenderSetting.BORDER_WIDTH.getDefaultValue() / GameApp.mapView.getCamera().getInverseZoom();
            final float outlineWidth = RenderSetting.OUTLINE_WIDTH.getDefaultValue() / GameApp.mapView.getCamera().getInverseZoom();

            // Outline pass over the conquest texture
            this.outlinePass.setProjection(GameApp.mapView.getCamera().getCamera().combined);
            // Each pass draws tile layer 1 at border width into blue and tile layer 0 at outline
            // width into green.
            this.outlinePass.bindCache(conquestsTexture);
            this.outlinePass.setWidth(borderWidth);
            Gdx.gl.glColorMask(false, false, true, false);
            conquests.drawTileLayer(this.outlinePass, 1);
            this.outlinePass.setWidth(outlineWidth);
            Gdx.gl.glColorMask(false, true, false, false);
            conquests.drawTileLayer(this.outlinePass, 0);
            this.outlinePass.end();

            // Compute border / outline shapes
            this.borderPass.linesShader.bindCache(conquestsTexture);
            this.borderPass.linesShader.setWidth(borderWidth);
            Gdx.gl.glColorMask(false, false, true, false);
            conquests.drawTileLayer(this.borderPass.linesShader, 1);
            this.borderPass.linesShader.setWidth(outlineWidth);
            Gdx.gl.glColorMask(false, true, false, false);
            conquests.drawTileLayer(this.borderPass.linesShader, 0);
            this.borderPass.linesShader.end();

            Gdx.gl.glBlendEquationSeparate(GL20.GL_FUNC_ADD, GL20.GL_FUNC_ADD);
            this.host.getFrameBuffer().end();
            Gdx.gl.glColorMask(true, true, true, true);
        }
    }

    /**
     * Draws nothing; all output comes from renderBatch and drawBuffer.
     */
    @Override
    protected final void drawContent(final Batch batch) {
    }

    /**
     * Returns false while inactive or while the engine is stopped. Otherwise it runs the conquest
     * manager's update with delta and returns that result.
     */
    public final boolean needsOutline(final float delta) {
        if(!this.active || !GameApp.engine.isRunning()) { return false; }
        return GameApp.unitWorld.getConquestManager().getManager().update(delta);
    }

    @Override
    public final void dispose() {
        super.dispose();
        this.borderPass.dispose();
        this.outlinePass.dispose();
        if(this.colorBuffer != null) { this.colorBuffer.dispose(); }
    }
}
