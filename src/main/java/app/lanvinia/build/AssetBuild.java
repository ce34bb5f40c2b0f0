package app.lanvinia.build;

import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

/**
 * Writes the generated data under the asset root given as the first argument (else "assets"). The
 * build runs it in process-classes (exec-maven-plugin, execution "assets"); one step per kind of
 * data.
 */
public final class AssetBuild {
	/** The seed GameAssets reads Graphics/shader.data with. */
	static final long SHADER_SEED = 1892030L;

	private AssetBuild() {}

	public static void main(String[] args) {
		final FileHandle root = new FileHandle(new File(args.length > 0 ? args[0] : "assets"));
		shaders(root.child("Graphics"));
		WorldBuild.write(root);
		UiAssets.write(root);
	}

	/**
	 * Packs every Graphics/shaders/*.glsl source into Graphics/shader.data, keyed by its file name
	 * (the key GameAssets.loadShader asks for).
	 */
	static void shaders(FileHandle graphics) {
		final PropertyMap sources = new PropertyMap();
		for (FileHandle source : graphics.child("shaders").list(".glsl"))
			sources.put(source.name(), source.readString("UTF-8"));
		sources.saveFile(graphics.child("shader.data"), SHADER_SEED);
	}
}
