/*
 * Provides named sound effects, each with one or several variant files, implementing libGDX Sound.
 * addToSkin registers them in a Skin. loadSounds requests each effect's files asynchronously and
 * adds every successful load to sounds. The play methods pick among whatever has loaded and return
 * -1 when nothing plays. Per-id controls go to every variant, looping is not supported, and
 * disposeSounds is the way to release the sounds.
 */
package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import ahf.gdx.render.ViewportManager;
import ahf.gdx.shape.Bounds;
import ahf.gdx.math.Rng;

import com.badlogic.gdx.assets.loaders.SoundLoader.SoundParameter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.CompletableFuture;

/** An audio that can be played as a sound effect. */
public enum SoundEffect implements Sound {

    click,
    alert,
    bubble,
    zoom,

    bullet(8),
    rocket(4),
    shotgun(8),
    sendTroops,

    aoe_nuclear,
    aoe_economy,
    aoe_population;

    private static float globalVolume = 0.3f;
    int variations;
    /**
     * Holds the loaded variants in completion order, so an index does not map to a file number.
     */
    private final Array<Sound> sounds;
    Array<CompletableFuture<Sound>> pendingSounds;

    SoundEffect() {
        this(1);
    }

    SoundEffect(int variations) {
        this.variations = variations;
        sounds = new Array<>(variations);
        pendingSounds = new Array<>(variations);
    }

    private Sound getSound(int i) {
        // Returns null when the index is past what has loaded so far, including before any load
        // finishes.
        if (i >= sounds.size) return null;
        return sounds.get(i);
    }

    @Override
    public final long play() {
        int i = sounds.size <= 1 ? 0 : Rng.nextIntUpTo(sounds.size - 1);
        return playSound(i, 1, 0);
    }

    private long playSound(int i, float volume, float pan) {
        if (!AudioController.isMusicEnabled()) return -1;
        Sound sound = getSound(i);
        if (sound == null) return -1;
        // E.g. volume 1, global volume 0.3 and a level of 0.5 give 0.15.
        return sound.play(volume * globalVolume * AudioController.getMusicLevel(), 1, pan);
    }

    public final long playAt(float baseVolume, float x, float y) {
        ViewportManager viewport = GameApp.mapView.getCamera();
        Bounds bounds = viewport.getBounds();
        Vector2 pos = viewport.getPosition();
        // Measures distance from the camera in half-viewport units along the larger axis. A value
        // of 1 means the point is at the edge of the view.
        float dst = Math.max(Math.abs(pos.x - x) / (bounds.getWidth() / 2), Math.abs(pos.y - y) / (bounds.getHeight() / 2));

        // E.g. with y at the camera, a point 25 right of a camera 100 wide gives dst 0.5 and
        // circleOut(0.5) ≈ 0.87. At or beyond the edge the volume is 0.
        float volume = baseVolume * Interpolation.circleOut.apply(MathUtils.clamp(1f - dst, 0f, 1f));
        viewport = GameApp.mapView.getCamera();
        bounds = viewport.getBounds();

        // Dividing by 5 softens panning: the same point pans by 0.1, and full pan needs a point
        // five half-widths away.
        float pan = MathUtils.clamp(((x - viewport.getPosition().x) / (bounds.getWidth() / 2)) / 5f, -1, 1);
        // Always plays the first loaded variant.
        return playSound(0, volume, pan);
    }

    @Override
    public final void stop() {
        // Stops every variation.
        for (var sound : sounds)
            sound.stop();
    }

    public static void setGlobalVolume(float value) {
        globalVolume = value;
    }

    @Override
    public final long play(float volume) {
        int i = sounds.size <= 1 ? 0 : Rng.nextIntUpTo(sounds.size - 1);
        return playSound(i, volume, 0);
    }

    @Override
    public final long play(float volume, float pitch, float pan) {
        // Unlike the other play methods, this passes volume straight through, without the global
        // volume, the level or the AudioController check.
        Sound sound = getSound(sounds.size <= 1 ? 0 : Rng.nextIntUpTo(sounds.size - 1));
        if (sound == null) return -1L;
        return sound.play(volume, pitch, pan);
    }

    /**
     * Looping is unsupported; every loop overload returns -1.
     */
    @Override
    public final long loop() {
        return -1;
    }

    @Override
    public final long loop(float volume) {
        return -1;
    }

    @Override
    public final long loop(float volume, float pitch, float pan) {
        return -1;
    }

    @Override
    public final void pause() {
        for (var sound : sounds)
            sound.pause();
    }

    @Override
    public final void resume() {
        for (var sound : sounds)
            sound.resume();
    }

    public final void disposeSounds() {
        // Removes and disposes each sound once its load completes, even if the load is still in
        // flight.
        pendingSounds.forEach(x -> x.whenComplete((s, e) -> {
            sounds.removeValue(s, true);
            s.dispose();
        }));
        pendingSounds.clear();
        sounds.clear();
    }

    /** Sounds are released through {@link #disposeSounds()} instead. */
    @Override
    public final void dispose() {}

    @Override
    public final void stop(long soundId) {
        // Sends the call to every loaded variant, since the id is not mapped to one of them.
        for (var sound : sounds)
            sound.stop(soundId);
    }

    @Override
    public final void pause(long soundId) {
        for (var sound : sounds)
            sound.pause(soundId);
    }

    @Override
    public final void resume(long soundId) {
        for (var sound : sounds)
            sound.resume(soundId);
    }

    @Override
    public final void setLooping(long soundId, boolean looping) {
        for (var sound : sounds)
            sound.setLooping(soundId, looping);
    }

    @Override
    public final void setPitch(long soundId, float pitch) {
        for (var sound : sounds)
            sound.setPitch(soundId, pitch);
    }

    @Override
    public final void setVolume(long soundId, float volume) {
        for (var sound : sounds)
            sound.setVolume(soundId, volume);
    }

    @Override
    public final void setPan(long soundId, float pan, float volume) {
        for (var sound : sounds)
            sound.setPan(soundId, pan, volume);
    }

    /** Queues the sound file (or one file per variation) of the given effect for loading. */
    static void loadSounds(SoundEffect effect) {
        // A single variation loads <name>.ogg. Otherwise the files run from <name>-0.ogg up, e.g.
        // bullet-0.ogg to bullet-7.ogg.
        if (effect.variations == 1) {
            String path = AudioController.soundsDir.child(effect.name() + ".ogg").path();
            CompletableFuture<Sound> future = GameAssets.load(path, Sound.class, new SoundParameter());
            effect.pendingSounds.add(future.whenComplete((sound, e) -> {
                // A failed load gives a null sound, which is not added.
                if (sound != null) effect.sounds.add(sound);
            }));
            return;
        }
        for (int i = 0; i < effect.variations; i++) {
            String path = AudioController.soundsDir.child(effect.name() + "-" + i + ".ogg").path();
            CompletableFuture<Sound> future = GameAssets.load(path, Sound.class, new SoundParameter());
            effect.pendingSounds.add(future.whenComplete((sound, e) -> {
                if (sound != null) effect.sounds.add(sound);
            }));
        }
    }

    static void addToSkin(SoundEffect effect, Skin skin) {
        // Registers the effect under its constant's name, so skin lookups by that name return it.
        skin.add(effect.name(), effect, Sound.class);
    }
}
