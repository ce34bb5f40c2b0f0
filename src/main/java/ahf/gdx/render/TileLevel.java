/*
 * Holds one pyramid level as a grid of tiles whose textures arrive asynchronously from a loader,
 * and draws the tiles overlapping the camera view. The constructor derives the level's pixel size
 * from the pyramid scale and splits it into tiles of maxLevel pixels. It adds each load future to
 * the shared list so the pyramid's creation can wait on all of them.
 */
package ahf.gdx.render;

import ahf.gdx.math.FastMath;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.concurrent.CompletableFuture;

/** Assumes a level's tileSize is uniform across the level. */
final strictfp class TileLevel implements Disposable{
	private final Tile[][] tiles;
	/** World-space size of a tile. */
	private final float tileWidth,tileHeight;
	private MipmapPyramid owner;
	/** Requests every tile of the level from the loader and adds the pending loads to the futures. */
	protected TileLevel(MipmapPyramid pyramid,int level,TileLoader load,Array futures){
		this.owner=pyramid;
		// The level's pixel size is the base size divided by scale to the power of level; for
		// example, scale 2, level 3 and 4096 pixels give 4096/8=512.
		final float inverse=(float)FastMath.pow(pyramid.scale,level);
		final int width=(int)(pyramid.pixelWidth/inverse);
		final int height=(int)(pyramid.pixelHeight/inverse);
		// With 512 pixels and maxLevel 256, this gives ceil(2.0)=2 tiles; any remainder adds one
		// partial tile.
		final int tilesX=MathUtils.ceil((float)width/pyramid.maxLevel);
		final int tilesY=MathUtils.ceil((float)height/pyramid.maxLevel);
		this.tiles=new Tile[tilesX][tilesY];
		final float unitX=pyramid.worldWidth/width;
		final float unitY=pyramid.worldHeight/height;
		this.tileWidth=pyramid.maxLevel*unitX;
		this.tileHeight=pyramid.maxLevel*unitY;
		for(int tx=0;tx<tilesX;tx++){
			for(int ty=0;ty<tilesY;ty++){
				final int tileX=tx;
				final int tileY=ty;
				final CompletableFuture<Texture> future=load.load(level,tileX,tileY);
				
				future.thenAccept((texture)->{
					// The position uses the full tile size, but the extent comes from the texture,
					// so a partial edge tile is drawn at its true size.
					this.tiles[tileX][tileY]=new Tile(this.owner,texture,tileX*this.tileWidth,tileY*this.tileHeight,texture.getWidth()*unitX,texture.getHeight()*unitY);
				});
				futures.add(future);
			}
		}
	}
		/** Renders the current instance within the bounds of the given graphics buffer as per the given orthographic camera.*/
	public final void render(final Batch batch,Camera camera){
		// Converts the view's world bounds into tile indices, which the loops below clamp to the
		// grid.
		final int x1=MathUtils.floor((camera.position.x-camera.viewportWidth/2)/this.tileWidth);
		final int x2=MathUtils.floor((camera.position.x+camera.viewportWidth/2)/this.tileWidth);
		final int y1=MathUtils.floor((camera.position.y-camera.viewportHeight/2)/this.tileHeight);
		final int y2=MathUtils.floor((camera.position.y+camera.viewportHeight/2)/this.tileHeight);
		for(int x=Math.max(x1,0);x<=Math.min(x2,this.tiles.length-1);x++){
			for(int y=Math.max(y1,0);y<=Math.min(y2,this.tiles[x].length-1);y++)
				this.tiles[x][y].draw(batch);
		}
	}
	@Override
	public final void dispose(){
		final int width=this.tiles.length;
		final int height=this.tiles[0].length;
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++)
				if(this.tiles[x][y]!=null)
					this.tiles[x][y].dispose();
		}
	}
}
