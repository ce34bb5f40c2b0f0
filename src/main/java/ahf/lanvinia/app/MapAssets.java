/*
 * Holds the loaded map in one static instance: territories keyed by country code, one mesh per
 * texture index, and disc and pin meshes created on first request. The static getters all go
 * through that instance, so they work only between loading and dispose, which clears it.
 */
package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import ahf.gdx.render.VertexMesh;
import ahf.gdx.shape.Circle;
import ahf.gdx.shape.Square;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

public class MapAssets implements Disposable {

	static MapAssets instance;

	ObjectMap<String, Territory> territories;

	VertexMesh[] textures;

	private VertexMesh disc;
	private VertexMesh pin;

	@Override
	public strictfp void dispose() {
		instance = null;
		// Headless runs build no meshes, so nothing is freed there; disc and pin are null if they
		// were never requested.
		if (!GameApp.isHeadless()) {
			for (int i = 0; i < textures.length; i++) {
				textures[i].dispose();
			}
			if (disc != null) {
				disc.dispose();
			}
			if (pin != null) {
				pin.dispose();
			}
		}
	}

	public static strictfp Territory getTerritory(String countryCode) {
		return instance.territories.get(countryCode);
	}

	public static strictfp VertexMesh getTexture(int index) {
		return instance.textures[index];
	}

	public static strictfp VertexMesh getDisc() {
		if (instance.disc == null) {
			instance.disc = new VertexMesh(new Circle(0f, 0f, 0.5f, 64));
		}
		return instance.disc;
	}

	public static strictfp VertexMesh getPin() {
		if (instance.pin == null) {
			instance.pin = new VertexMesh(new Square(0f, 0f, 0.5f));
		}
		return instance.pin;
	}
}
