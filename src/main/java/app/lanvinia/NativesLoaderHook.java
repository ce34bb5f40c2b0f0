package app.lanvinia;

import com.badlogic.gdx.utils.SharedLibraryLoader;

import java.nio.file.Paths;

/**
 * Loads the libGDX natives from the local "libs" folder in place of libGDX's own loader, which
 * extracts them from the jars. The launcher uses it only when custom loading is enabled.
 */
final strictfp class NativesLoaderHook {

	/** Off: libGDX extracts and loads its natives itself. */
	static final boolean customLoaderEnabled = false;

	static void load() {
		System.load(Paths.get("libs", new SharedLibraryLoader().mapLibraryName("gdx")).toAbsolutePath().toString());
	}
}
