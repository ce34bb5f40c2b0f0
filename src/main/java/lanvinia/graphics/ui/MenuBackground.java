/*
 * Renders an animated menu backdrop before the stage each frame, as a pre-renderable. It draws a
 * background fill, a line grid, two meshes read from background.data, and a vignette and logo
 * placed in stage coordinates. The constructor reads four meshes from one DataReader in a fixed
 * order (background, overlay, vignette, logo), so the file layout must match that order. Three
 * looping oscillators drive colours and line widths. fadeInAlpha scales nearly everything, and
 * introAlpha also scales the vignette and logo. fadeIn registers with the stage, fadeOut fades and
 * then disposes, and resizes arrive through a subscription held in disposables.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.HsbColor;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.core.DisposableArray;
import lanvinia.dispatch.Channels;
import ahf.lanvinia.graphics.shaders.LinesShader;
import ahf.lanvinia.graphics.shaders.LinesShaderFactory;
import ahf.gdx.action.CyclicAlphaAction;
import ahf.gdx.action.ValueTweenAction;
import ahf.gdx.core.Renderable;
import ahf.gdx.core.UiUtil;
import ahf.gdx.render.AnimatedTransform;
import ahf.gdx.render.MeshShader;
import ahf.gdx.render.VertexMesh;
import ahf.gdx.render.ViewportManager;
import ahf.gdx.gl.cache.GlState;
import ahf.gdx.serial.DataReader;
import ahf.gdx.shape.Batchable;
import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Square;
import ahf.gdx.geom.shape.PathBuilder;
import app.gdx.ui.FixedLayoutActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.IOException;
import java.util.function.BiConsumer;

public final strictfp class MenuBackground implements Renderable, Disposable {

    private final DisposableArray disposables = new DisposableArray();

    public static final HsbColor BACKGROUND_COLOR = new HsbColor(0x141D29);
    private static HsbColor darkColor = new HsbColor(0x1C2A2B);
    private static HsbColor midColor = new HsbColor(0.58f, 0.76f, 0.77f, 1.0f);
    private static HsbColor lightColor = new HsbColor(0xB2C3D9FF);

    /**
     * A fixed 2048 by 1024 virtual space for the grid, background and overlay meshes; everything
     * else uses the stage camera.
     */
    private final ViewportManager viewport;

    private Batchable backgroundMesh, overlayMesh;
    private final AnimatedTransform fullscreenQuad;
    FixedLayoutActor vignette;
    private FixedLayoutActor logo;

    private final VertexMesh gridMesh;
    /**
     * Records whether this is registered as a pre-renderable, so fadeIn does not add it twice.
     */
    private boolean attached;

    /**
     * Starts at 0, so nothing is visible until fadeIn runs.
     */
    private final ValueTweenAction fadeInAlpha = new ValueTweenAction(0f, Interpolation.fade);
    private final ValueTweenAction introAlpha = new ValueTweenAction(1f, 0.4f, Interpolation.fade);
    private final CyclicAlphaAction slowPulse = new CyclicAlphaAction(7.0f, Interpolation.sine).setProgress(0.25f).loop();
    private final CyclicAlphaAction fastPulse = new CyclicAlphaAction(5.0f, Interpolation.swing).setProgress(0.25f).loop();
    private final CyclicAlphaAction sway = new CyclicAlphaAction(11.0f, Interpolation.swing).setProgress(0.5f).loop();

    public MenuBackground() {
        viewport = new ViewportManager(2048, 1024, new OrthographicCamera());

        try (DataReader reader = new DataReader(GameAssets.graphicsDir.child("background.data"))) {
            backgroundMesh = new Batchable(reader);
            overlayMesh = new Batchable(reader);

            Viewport gameViewport = GameStage.getInstance().getViewport();
            Bounds bounds = new Bounds(0, gameViewport.getWorldWidth(), 0, gameViewport.getWorldHeight());

            // Shrinks the bounds by 5% of the world width. For example, a world 1920 wide gives an
            // inset of 96.
            bounds.expand(-bounds.getWidth() * 0.05f);

            vignette = new FixedLayoutActor(new VertexMesh(reader).buildRect(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight())
                    .setInterpolation(Interpolation.fade).setDuration(0.7f));

            logo = new FixedLayoutActor(new VertexMesh(reader).builder());

            updateLogoLayout();
        } catch (IOException ioe) {
            // Rethrown unchecked, because the backdrop cannot be built without these meshes.
            throw new RuntimeException(ioe);
        }

        // Capacity 38 matches the 25 vertical lines plus the 13 horizontal lines added below.
        Array paths = new Array<>(2 * 19);

        PathBuilder builder = new PathBuilder(2);

        // 25 vertical lines from x = 0 to 2048 inclusive, spaced 2048 / 24, about 85.33, apart.
        int gridSizeX = 16 + 9;

        for (int i = 0; i < gridSizeX; i++) {
            // One builder is reused, so it is cleared before each line.
            builder.clear();

            float x = 2048 * (i / (float) (gridSizeX - 1));

            builder.addPoint(x, 0);
            builder.addPoint(x, 1024);

            paths.add(builder.build());
        }

        // 13 horizontal lines spaced 1024 / 12, about 85.33, apart, the same as the vertical
        // spacing, so grid cells are square in viewport space.
        int gridSizeY = 8 + 5;

        for (int i = 0; i < gridSizeY; i++) {
            builder.clear();

            float y = 1024 * (i / (float) (gridSizeY - 1));

            builder.addPoint(0, y);
            builder.addPoint(2048, y);

            paths.add(builder.build());
        }

        gridMesh = VertexMesh.of(paths);

        fullscreenQuad = new VertexMesh(new Square(0.5f, 0.5f, 1f)).buildPoint(GameStage.getInstance().getWidth(), GameStage.getInstance().getHeight());

        // Kept in disposables so that dispose ends the resize callbacks.
        Channels.resizeSignal.subscribeDirect((BiConsumer<Integer, Integer>) this::resizeViewport).collectInto(disposables);
    }

    public final void resizeViewport(int width, int height) {
        // The virtual viewport gets the new screen size, and the fullscreen quad and logo are
        // placed again for the stage's new size.
        viewport.setScreenSize(width, height);

        fullscreenQuad.setOffset(GameStage.getInstance().getWidth(), GameStage.getInstance().getHeight()).computeTransform();

        updateLogoLayout();
    }

    private void updateLogoLayout() {
        // The logo fits a strip 16dp high starting at 22dp below the top, so its top edge sits 6dp
        // below the stage top. It spans the stage width minus 6dp and is right-aligned.
        logo.delegate.fitAligned(0, GameStage.getInstance().getHeight() - UiUtil.dp(22), GameStage.getInstance().getWidth() - UiUtil.dp(6), UiUtil.dp(16), Scaling.fit, Align.right);
    }

    @Override
    public final void dispose() {
        // Unregisters and clears the flag before releasing the resize subscription.
        GameStage.removePreRenderable(this);
        attached = false;

        disposables.dispose();
    }

    public final void fadeIn(Runnable then) {
        // slowFast is set on every fade-in; fadeOut reuses whatever interpolation the action
        // holds.
        fadeInAlpha.setInterpolation(Interpolation.slowFast);

        // Fades from 0 to 1 over 0.7 seconds and then runs the callback.
        GameStage.addStageAction(Actions.sequence(
                fadeInAlpha.setCurrent(0f).tweenTo(1f, 0.7f),
                Actions.run(then)));

        if (!attached) {
            GameStage.addPreRenderable(this);
            attached = true;
        }
    }

    public final void fadeOut(Runnable then) {
        // Removing and then adding re-registers this, so it is rendered during the fade-out.
        GameStage.removePreRenderable(this);
        GameStage.addPreRenderable(this);

        GameStage.addStageAction(Actions.sequence(
                fadeInAlpha.setCurrent(1f).tweenTo(0f, 0.7f),
                Actions.run(() -> {
                    // The callback runs before dispose unregisters the backdrop.
                    then.run();
                    dispose();
                })));
    }

    public final void resetIntroAlpha() {
        // Restarts the intro fade from fully visible toward 0.
        introAlpha.setCurrent(1f).setTargetValue(0);
    }

    public final void updateViewport() {
        Viewport gameViewport = GameStage.getInstance().getViewport();
        Bounds bounds = new Bounds(0, gameViewport.getWorldWidth(), 0, gameViewport.getWorldHeight());

        bounds.expand(-bounds.getWidth() * 0.05f);

        // Applies the same 5% inset as the constructor, using the current world size.
        vignette.delegate.fillTo(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public final void render() {
        LinesShaderFactory renderer = GameStage.getLinesFactory();

        // Delta is clamped to 1/60 of a second, so a long frame moves the animations at most one
        // 60 Hz step.
        float delta = Math.min(1.0f / 60, Gdx.graphics.getDeltaTime());

        introAlpha.act(delta);

        slowPulse.act(delta);
        fastPulse.act(delta);
        sway.act(delta);

        float alpha = fadeInAlpha.getCurrent();
        // This local shadows the field, so the field is reached through MenuBackground.this.
        float introAlpha = MenuBackground.this.introAlpha.getCurrent();

        LinesShader lines = renderer.linesShader;
        MeshShader mesh = renderer.meshShader;

        GlState.reset();
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // While fading, a stage-sized quad in the background colour at the fade alpha blends over
        // what is behind it. Once fully opaque, the framebuffer is cleared instead, including the
        // coverage buffer when the format uses coverage sampling.
        if (alpha < 1f) {
            renderer.setProjection(GameStage.getInstance().getCamera().combined);

            mesh.begin();
            mesh.setColor(BACKGROUND_COLOR.a(alpha));
            mesh.renderTransformed(fullscreenQuad);
            mesh.end();
        } else {
            GL20 gl = Gdx.gl;

            gl.glClearColor(BACKGROUND_COLOR.r, BACKGROUND_COLOR.g, BACKGROUND_COLOR.b, BACKGROUND_COLOR.a);
            gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
        }

        // The grid and the two data meshes are drawn in the 2048 by 1024 viewport space.
        renderer.setProjection(viewport.getCamera().combined);

        renderer.linesShader.setCap(1.5f);

        lines.begin();
        lines.setColor(lightColor.a(0.2f * alpha));
        lines.updateFromViewport(1, viewport);
        lines.renderSource(gridMesh);
        lines.end();

        mesh.begin();
        // The dark fill pulses with fastPulse. For example, a pulse value of 0.5 gives 0.625 times
        // alpha.
        mesh.setColor(darkColor.a((0.5f + fastPulse.getValue() * 0.25f) * alpha));
        mesh.renderBatchable(backgroundMesh);
        mesh.end();

        lines.begin();
        lines.setColor(lightColor.a(0.25f * alpha));
        lines.setLineWidth(1f);
        lines.setFuzziness(1.0f);
        lines.renderBatchable(backgroundMesh);

        lines.setColor(lightColor.a(0.1f * alpha));
        lines.setLineWidth(1f);
        lines.renderBatchable(overlayMesh);

        // The mid-colour outlines widen with slowPulse. For example, a value of 0.5 gives width
        // 2.5 on the background mesh and 1.5 on the overlay.
        lines.setColor(midColor.a((0.3f + fastPulse.getValue() * 0.10f) * alpha));
        lines.setLineWidth(slowPulse.getValue() + 2f);
        lines.renderBatchable(backgroundMesh);

        lines.setColor(midColor.a(0.20f * alpha));
        lines.setLineWidth(slowPulse.getValue() + 1f);
        lines.renderBatchable(overlayMesh);

        lines.end();

        // Switches back to the stage camera, because the vignette and logo were placed in stage
        // coordinates.
        renderer.setProjection(GameStage.getInstance().getCamera().combined);

        mesh.begin();
        mesh.setColor(BACKGROUND_COLOR.a((0.75f + 0.10f * fastPulse.getValue()) * alpha * introAlpha));
        mesh.renderTransformed(vignette.delegate);

        mesh.setColor(darkColor.a(0.150f * alpha * introAlpha));
        mesh.renderTransformed(logo.delegate);
        mesh.end();

        renderer.linesShader.setCap(4f);

        lines.begin();
        // The vignette gets three strokes: a wide, soft band in the background colour, a thin
        // light line, and a mid-colour line that swings with sway.
        lines.setColor(BACKGROUND_COLOR.a(alpha * introAlpha));
        lines.setLineWidth((11.0f + 4.0f * slowPulse.getValue()) * introAlpha);
        lines.setFuzziness(0.5f + 0.5f * slowPulse.getValue());
        lines.renderTransformed(vignette.delegate);

        lines.setColor(lightColor.a(0.10f * alpha * introAlpha));
        lines.setLineWidth(3f * introAlpha);
        lines.setFuzziness(1.0f);
        lines.renderTransformed(vignette.delegate);

        // This colour ignores fadeInAlpha, but the width below is multiplied by it, so the stroke
        // still vanishes at alpha 0.
        lines.setColor(midColor.a(0.75f * introAlpha));
        lines.setLineWidth((slowPulse.getValue() + sway.getValue() + 0.25f) * alpha * introAlpha);
        lines.setFuzziness(1.0f);
        lines.renderTransformed(vignette.delegate);

        lines.end();
    }

}
