package ahf.lanvinia.app;

import ahf.lanvinia.core.DisplayScaling;
import app.lanvinia.GameApp;
import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CompletableFuture;

/** The bundled skin built headless as the game builds it, on a GL that draws nothing; the calling thread runs the render loop. */
public final class HeadlessSkin {
	private HeadlessSkin() {}

	public static void load() {
		// every shader compiles and links, so a SpriteBatch can be made
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class }, (proxy, method, args) -> {
			if (method.getName().matches("glGet(Shader|Program)iv")) ((IntBuffer) args[2]).put(0, 1);
			return method.getName().matches("glCreate\\w+|glGen\\w+") ? 1 : method.getReturnType() == int.class ? 0
				: method.getReturnType() == String.class ? "" : null;
		});
		SkinCache cache = GameAssets.getSkinManager();
		// headless runs make no font generator
		cache.fontGenerator = new FreeTypeFontGenerator(GameAssets.graphicsDir.child("Fonts/Noto Sans/Regular.ttf"));
		cache.getSkinLoader().markDirty();
		CompletableFuture<Void> loaded = cache.refreshAsync();
		while (!loaded.isDone()) GameApp.renderLoop.processUntil(System.nanoTime() + 1_000_000);
		loaded.join();
	}

	/** The skin, then the game's stage on a default display, as the HUD's windows need them. */
	public static void loadWithStage() {
		load();
		GameStage.displayScaling = new DisplayScaling();
		GameStage.getInstance();
	}
}
