/*
 * Asset-manager loader that parses a binary map file into MapAssets entirely in loadSync, with no
 * async work and no dependencies. The file holds, in order: a varint territory count followed by
 * that many country-code and Territory pairs, a texture count followed by that many figures, and a
 * collider count followed by that many figures.
 */
package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import ahf.gdx.render.VertexMesh;
import ahf.gdx.serial.DataReader;
import ahf.gdx.shape.Figure;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;

public final class MapAssetsLoader extends AsynchronousAssetLoader {

	public MapAssetsLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public final strictfp void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters params) {
		// Everything is loaded in loadSync
	}

	private static strictfp MapAssets parseMap(FileHandle handle) {
		try {
			// The new instance is published before reading; on IOException the trace is printed
			// and the failure is rethrown instead of returning this partly filled instance.
			MapAssets.instance = new MapAssets();

			DataReader reader = new DataReader(handle);

			// Territory's constructor consumes each territory's bytes, so its read order must
			// match the file exactly or every later read shifts.
			int numberOfTerritories = reader.readVarInt(true);
			MapAssets.instance.territories = new ObjectMap<>(numberOfTerritories);
			for (int i = 0; i < numberOfTerritories; i++) {
				String countryCode = reader.readUtfString();
				MapAssets.instance.territories.put(countryCode, new Territory(reader));
			}

			int numberOfTextures = reader.readVarInt(true);
			VertexMesh[] meshes = new VertexMesh[numberOfTextures];
			for (int i = 0; i < numberOfTextures; i++) {
				Figure textureShape = new Figure(reader);
				// Each figure is read even when headless so the stream stays aligned, but a mesh
				// is built only with graphics, which leaves null slots in headless runs.
				if (!GameApp.isHeadless()) {
					meshes[i] = new VertexMesh(textureShape);
				}
			}
			MapAssets.instance.textures = meshes;

			int numberOfColliders = reader.readVarInt(true);
			Figure[] colliders = new Figure[numberOfColliders];
			for (int i = 0; i < numberOfColliders; i++) {
				colliders[i] = new Figure(reader);
			}

			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new GdxRuntimeException("Failed to load map file: " + handle, ex);
		}
		return MapAssets.instance;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public final strictfp Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters params) {
		// Nothing to depend on when loading a single file
		return null;
	}

	@Override
	public final Object loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters params) {
		// The returned object is the same one left in MapAssets.instance, so the static getters
		// see what the asset manager loaded.
		return parseMap(file);
	}
}
