package ahf.lanvinia.app;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Sound switch and volume shared by the sound effects and the music, and the loading and release
 * of all sounds.
 */
public final strictfp class AudioController {

    /** Folder of the sound effect files, set by {@link #applyAll()}. */
    public static FileHandle soundsDir;

    private static boolean musicEnabled = true;
    private static float musicLevel = 1f;

    private AudioController() {}

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    /** Turns all sound on or off; the music track playing stops, or the last one starts again. */
    public static void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        MusicTrack.applyEnabled();
    }

    public static float getMusicLevel() {
        return musicLevel;
    }

    /** Sets the volume all sound is scaled by. */
    public static void setMusicLevel(float level) {
        musicLevel = level;
        MusicTrack.applyVolume();
    }

    /** Queues every sound effect on the asset manager. */
    public static void applyAll() {
        soundsDir = GameAssets.audioDir.child("Sounds");
        for (SoundEffect effect : SoundEffect.values()) {
            SoundEffect.loadSounds(effect);
        }
    }

    /** Releases every sound effect and music track. */
    public static void disposeAll() {
        for (SoundEffect effect : SoundEffect.values()) {
            effect.disposeSounds();
        }
        MusicTrack.disposeAll();
    }

    /** Registers every sound effect in the skin under its name. */
    public static void addToSkin(Skin skin) {
        for (SoundEffect effect : SoundEffect.values()) {
            SoundEffect.addToSkin(effect, skin);
        }
    }
}
