/*
 * Starts the desktop build: an optional first argument overrides the asset root, then launch
 * points native library loading at a local libs folder, reads window settings from the saved
 * config.xml preferences and runs a GameApp around the session that SteamManager.initSteam
 * supplies. The Lwjgl3Application constructor runs the whole game loop, so the statics are cleared
 * only after the window closes. Any throwable reaching launch goes to one handler. It logs through
 * Gdx.app when the backend exists, or otherwise writes log.txt in the save directory, and it shows
 * a Swing error dialog before the process ends.
 */
package app.lanvinia;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.core.GameSession;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.MenuBackground;
import ahf.lanvinia.steam.SteamManager;
import ahf.gdx.core.UiUtil;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Paths;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.lwjgl.system.Configuration;

public strictfp class DesktopLauncher {
    // ==================================================================================================================================================
    // FIELDS

    private static boolean appendLog = true;

    // ==================================================================================================================================================
    // OPERATIONS

    public static void main(String[] args) {
        // Override asset path
        if (args.length > 0) {
            // Only the first argument is read; resolvePath puts it in front of the window icon
            // paths, and any extra arguments are ignored.
            GameAssets.rootPath = args[0];
        }

        // The supplier is invoked inside the GameApp constructor, within launch's try block, so a
        // failure to create the session reaches the same error dialog path.
        launch(SteamManager::initSteam);
    }

    private static void launch(Supplier<GameSession> sessionProvider) {
        try {
            //noinspection ConstantConditions
            if (NativesLoaderHook.customLoaderEnabled) {
                // Load native libraries from the local "libs" folder
                final String p = Paths.get("libs").toAbsolutePath().toString();
                // LWJGL both extracts and loads its shared libraries from the absolute libs path,
                // and the JNA properties below point to the same folder with unpacking and
                // classpath lookup turned off.
                Configuration.SHARED_LIBRARY_EXTRACT_PATH.set(p);
                Configuration.LIBRARY_PATH.set(p);
                System.setProperty("jna.boot.library.path", p);
                System.setProperty("jna.nounpack", "true");
                System.setProperty("jna.noclasspath", "true");
                System.setProperty("jna.nosys", "false");
                System.setProperty("java.library.path", p);

                // Intercept libGDX natives loading
                GdxNativesLoader.disableNativesLoading = true;
                // With libGDX's own natives loader disabled, loading is left to
                // NativesLoaderHook.load, which runs here before the Lwjgl3Application below is
                // constructed.
                NativesLoaderHook.load();
            }

            // Regular initialization
            final Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
            cfg.setTitle("Lanvinia");
            // Preferences live in the save directory as an External file, which the LWJGL3 backend
            // resolves against the user's home directory.
            cfg.setPreferencesConfig(GameAssets.saveDirectory, Files.FileType.External);
            // 64 simultaneous audio sources, 2048-sample buffers and 9 buffers per source.
            cfg.setAudioConfig(64, 2048, 9);

            // Read user preferences
            final Preferences preferences = new Lwjgl3Preferences("config.xml", GameAssets.saveDirectory);
            // A missing key defaults to fullscreen, so a first launch opens fullscreen at the
            // desktop display mode.
            final boolean fullScreen = preferences.getBoolean("FULLSCREEN", true);
            final Graphics.DisplayMode desktop = Lwjgl3ApplicationConfiguration.getDisplayMode();
            int sw = desktop.width;
            int sh = desktop.height;
            final int defW = sw;
            final int defH = sh;

            if (fullScreen) {
                cfg.setAutoIconify(true);
                cfg.setFullscreenMode(desktop);
            } else {
                // The windowed size falls back to the desktop resolution read above; a 1920x1080
                // desktop with no saved size opens a 1920x1080 window.
                sw = preferences.getInteger("SCREEN_WIDTH", defW);
                sh = preferences.getInteger("SCREEN_HEIGHT", defH);
                cfg.setWindowedMode(sw, sh);
            }
            // Minimum 600x400; -1 leaves the maximum width and height unbounded.
            cfg.setWindowSizeLimits(600, 400, -1, -1);
            // Icons are given largest first and resolved against the asset root override, if one
            // was passed.
            cfg.setWindowIcon(resolvePath("Graphics/icon-128.png"), resolvePath("Graphics/icon-32.png"),
                    resolvePath("Graphics/icon-16.png"));
            cfg.setInitialBackgroundColor(MenuBackground.BACKGROUND_COLOR);

            // Render through ANGLE's OpenGL ES 2.0 emulation
            cfg.setOpenGLEmulation(Lwjgl3ApplicationConfiguration.GLEmulation.ANGLE_GLES20, 0, 0);

            // Foreground framerate capped at 60fps
            cfg.setForegroundFPS(60);

            // Pass the native window handle once the application window exists
            GameStage.addPendingRunnable(() -> {
                final Lwjgl3Graphics graphics = (Lwjgl3Graphics) Gdx.graphics;
                final long windowHandle = graphics.getWindow().getWindowHandle();
                GeometryUtils.installCursorEnterCallback(windowHandle);
            });

            // Application execution
            new Lwjgl3Application(new GameApp(sessionProvider), cfg);

            // In case the static fields are not garbage-collected, clear object references
            GameApp.clearStatics();
        } catch (Throwable t) {
            try {
                // The session is disposed first, so it is released whether the failure came before
                // the game loop or during it.
                if (GameApp.platform != null) {
                    GameApp.platform.dispose();
                }

                // Gdx.app is set only once the backend has been constructed, so null here means
                // the failure came earlier and the file-based branch below is used.
                final Application appLog = Gdx.app;
                if (appLog != null) {
                    appLog.error("INIT", "Unable to init", t);

                    // A dialog
                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Game failed to launch:\n" +
                                    UiUtil.rootMessage(t), "Error", JOptionPane.ERROR_MESSAGE)
                    );

                    //noinspection ConstantConditions
                    appLog.exit();
                } else {
                    // With no application logger available, the stack trace goes straight to
                    // log.txt, and the dialog shows that file's full path.
                    writeErrorLog(t);

                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Game failed to launch:\n" +
                                    UiUtil.rootMessage(t) + "\n\nFull log file stored in " + logFile().file().getAbsolutePath(),
                            "Error", JOptionPane.ERROR_MESSAGE));

                    t.printStackTrace();
                    // The Swing dialog keeps the JVM alive; this daemon ends the process after
                    // 600000 ms, ten minutes, if the user never closes it.
                    final Thread runner = new Thread(() ->
                    {
                        // Wait up to 10 more minutes and then abort
                        try {
                            //noinspection BusyWait
                            Thread.sleep(600000L);
                        } catch (Exception ignore) {
                        }
                        System.exit(0);
                    }, "DISPOSE DAEMON");
                    runner.setDaemon(true);
                    runner.setPriority(Thread.MIN_PRIORITY);
                    runner.start();
                }
            } catch (Throwable inner) {
                inner.printStackTrace();
                // If reporting itself fails, the process exits at once.
                System.exit(0);
            }
        }
    }

    private static String resolvePath(String path) {
        // Without an override the path stays relative to the working directory; otherwise it is
        // joined under the root, so root games/lanvinia gives
        // games/lanvinia/Graphics/icon-128.png.
        if (GameAssets.rootPath.isEmpty()) {
            return path;
        }

        return Paths.get(GameAssets.rootPath, path).toString();
    }

    private static FileHandle logFile() {
        // A new handle to log.txt in the save directory is built on each call.
        return new Lwjgl3FileHandle(GameAssets.saveDirectory, Files.FileType.External).child("log.txt");
    }

    private static void writeErrorLog(Throwable t) {
        try {
            final StringWriter w = new StringWriter();
            // The full stack trace, causes included, is rendered to a string so it can be written
            // in one call.
            t.printStackTrace(new PrintWriter(w));
            logFile().writeString(w.toString(), appendLog);
            appendLog = false;
        } catch (Throwable e) {
            // A failure to write the log is only printed, so the caller still goes on to show its
            // dialog.
            e.printStackTrace();
        }
    }
}
