/*
 * Plays a set of music files in random order, endlessly, while presenting itself as a single
 * Music. Every file is requested through GameAssets at construction, and each track joins tracks
 * only when its load completes. play, volume and pan therefore act on whatever has arrived so far.
 * Seeking and looping controls do nothing.
 */
package ahf.lanvinia.app;

import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.assets.loaders.MusicLoader.MusicParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Music.OnCompletionListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.CompletableFuture;

/** A collection of music that is randomly and endlessly played. */
final class PlaylistMusic implements Music {
    private final Array<CompletableFuture<Music>> pendingTracks;
    private final Array<Music> tracks;

    private Music current;

    /** The volume last passed to setVolume, applied to tracks whose load completes later. */
    private float volume;

    public PlaylistMusic(FileHandle[] handles) {
        pendingTracks = new Array<>(handles.length);
        tracks = new Array<>(pendingTracks.size);

        for (FileHandle handle : handles) {
            CompletableFuture<Music> future = GameAssets.load(handle.path(), Music.class, new MusicParameter());
            // whenComplete runs on success and failure alike, and tracks fill in completion order
            // rather than file order.
            pendingTracks.add(future.whenComplete((music, e) -> tracks.add(music)));
        }
    }

    @Override
    public final void play() {
        Music music = tracks.random();
        // Picks again until the choice differs from the track just played, unless there is only
        // one track.
        while (current == music && tracks.size > 1)
            music = tracks.random();

        current = music;

        // With nothing loaded yet, random returns null, so playback is retried once the first
        // requested file finishes, with GameStage used as the executor.
        if (music != null) {
            music.play();
            // Restarting on each completion is what makes the playlist endless.
            music.setOnCompletionListener(m -> play());
        } else
            pendingTracks.first().thenRunAsync(this::play, GameStage.getInstance());
    }

    @Override
    public final void pause() {
        if (current != null)
            current.pause();
    }

    @Override
    public final void stop() {
        if (current != null)
            current.stop();
        current = null;
    }

    @Override
    public final boolean isPlaying() {
        if (current != null && current.isPlaying())
            return true;
        return false;
    }

    @Override
    public final void setLooping(boolean isLooping) {}

    @Override
    public final boolean isLooping() {
        // Reports looping because play restarts itself on every completion.
        return true;
    }

    @Override
    public final void setVolume(float volume) {
        // Tracks still loading take the latest volume once their load completes.
        this.volume = volume;
        pendingTracks.forEach(f -> f.thenAccept(m -> m.setVolume(this.volume)));

        tracks.forEach(t -> t.setVolume(volume));
    }

    @Override
    public final float getVolume() {
        return current != null ? current.getVolume() : 0;
    }

    @Override
    public final void setPan(float pan, float volume) {
        tracks.forEach(m -> m.setPan(pan, volume));
    }

    @Override public final void setPosition(float position) {}

    @Override public final float getPosition() {
        return 0;
    }

    @Override
    public final void dispose() {
        // Disposes each track once its load completes, including loads that are still in flight.
        pendingTracks.forEach(future -> future.whenComplete((m, e) -> m.dispose()));
        pendingTracks.clear();
        tracks.clear();
    }

    @Override public final void setOnCompletionListener(OnCompletionListener listener) {}
}
