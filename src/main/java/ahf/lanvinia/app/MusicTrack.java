package ahf.lanvinia.app;

/**
 * The game's music. Each track plays the .ogg files of its folder Audio/Music/&lt;name&gt; in
 * random order; one track plays at a time.
 */
public enum MusicTrack {
    intro,
    waiting,
    loading,
    background,
    victory,
    defeat;

    /** Volume of the music, scaled by the general level of {@link AudioController}. */
    private static float masterVolume = 1f;
    /** The track last played. */
    private static MusicTrack current;

    private PlaylistMusic music;

    /** Loads the files of this track now, blocking until they are ready. */
    public final void loadNow() {
        if (music == null) {
            music = new PlaylistMusic(GameAssets.audioDir.child("Music").child(name()).list(".ogg"));
        }
        GameAssets.getAssetManager().finishLoading();
    }

    /** Stops the track playing and plays this one, when sound is on. */
    public final void play() {
        if (current != null && current != this && current.music != null) {
            current.music.stop();
        }
        current = this;
        if (!AudioController.isMusicEnabled()) {
            return;
        }
        loadNow();
        music.setVolume(masterVolume * AudioController.getMusicLevel());
        if (!music.isPlaying()) {
            music.play();
        }
    }

    public static void setMasterVolume(float volume) {
        masterVolume = volume;
        applyVolume();
    }

    static void applyVolume() {
        if (current != null && current.music != null) {
            current.music.setVolume(masterVolume * AudioController.getMusicLevel());
        }
    }

    /** Stops the current track when sound is off, and plays it again when sound is on. */
    static void applyEnabled() {
        if (current == null) {
            return;
        }
        if (AudioController.isMusicEnabled()) {
            current.play();
        } else if (current.music != null) {
            current.music.stop();
        }
    }

    static void disposeAll() {
        for (MusicTrack track : values()) {
            if (track.music != null) {
                track.music.dispose();
                track.music = null;
            }
        }
        current = null;
    }
}
