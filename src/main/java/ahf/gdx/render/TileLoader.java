/*
 * Supplies one tile's texture asynchronously, given the level and the tile's grid indices.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.Texture;

import java.util.concurrent.CompletableFuture;

public interface TileLoader{
	CompletableFuture<Texture> load(final int level,final int tileX,final int tileY);
}
