package ahf.gdx.render;

import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.concurrent.CompletableFuture;

/**
 * Pyramid of tiled texture levels whose tiles are loaded asynchronously.
 * Draws the level that fits the zoom of the viewport.
 */
public final strictfp class MipmapPyramid implements Disposable{
	/** Loaded levels, starting with the base level. */
	private Array<TileLevel> levels;
	/** Level number of the first entry of the levels. */
	private int baseLevel;
	/** Edge length of a tile in pixels. */
	protected int maxLevel;
	/**
	 * Size factor between neighbouring levels; a level's pixel size is the base size divided by
	 * scale to the power of the level.
	 */
	protected float scale;
	protected int pixelWidth,pixelHeight;
	protected float worldWidth,worldHeight;
	/** Stores the pyramid parameters; the levels are added afterwards. */
	private MipmapPyramid(int baseLevel,int maxLevel,float scale,int pixelWidth,int pixelHeight,float worldWidth,float worldHeight){
		this.baseLevel=baseLevel;
		this.maxLevel=maxLevel;
		this.scale=scale;
		this.pixelWidth=pixelWidth;
		this.pixelHeight=pixelHeight;
		this.worldWidth=worldWidth;
		this.worldHeight=worldHeight;
		this.levels=new Array<TileLevel>();
	}
	/** Draws the level matching the viewport's zoom using the viewport's camera. */
	public final void render(final Batch batch,ViewportManager viewport){
		float relScaleX=(float)this.pixelWidth/Math.max(1,viewport.getScreenWidth())/Math.max(1,viewport.zoom);
		float relScaleY=(float)this.pixelHeight/Math.max(1,viewport.getScreenHeight())/Math.max(1,viewport.zoom);
		float relScale=Math.min(relScaleX,relScaleY);
		//level relative to baseLevel.
		int level=MathUtils.floor(MathUtils.log(this.scale,relScale));
		// Entry 0 holds baseLevel, and the clamp keeps the index within the loaded levels, e.g.
		// baseLevel 3 and level 2 pick entry 1.
		int levelRendered=MathUtils.clamp(this.baseLevel-level,0,this.levels.size-1);
		TileLevel levelP=this.levels.get(levelRendered);
		levelP.render(batch,viewport.getCamera());
	}
	@Override
	public final void dispose(){
		// Tiles are disposed level by level.
		this.levels.forEach(TileLevel::dispose);
	}
	/** Reads the pyramid parameters and loads the base level and up to count levels below it; completes once all tiles are loaded. */
	public static CompletableFuture<MipmapPyramid> create(final DataReader reader,float width,float height,int count,final TileLoader loader){
		// The reads must follow the stream's field order: base level, max level, scale, pixel
		// width, pixel height.
		int baseLevel=reader.readVarInt(true);
		int maxLevel=reader.readVarInt(true);
		float scale=reader.readFloat();
		int pixelWidth=reader.readVarInt(true);
		int pixelHeight=reader.readVarInt(true);
		MipmapPyramid pyramid=new MipmapPyramid(baseLevel,maxLevel,scale,pixelWidth,pixelHeight,width,height);
		final Array<CompletableFuture<?>> futures=new Array<CompletableFuture<?>>(CompletableFuture.class);
		// Clamped at level 0; e.g. base 5 and count 3 load levels 5 down to 2, which is count+1
		// levels.
		int minLevel=Math.max(baseLevel-count,0);
		for(int l=baseLevel;l>=minLevel;l--){
			pyramid.levels.add(new TileLevel(pyramid,l,loader,futures));
		}
		// Completes once every tile future has completed; if any tile load fails, the result
		// completes exceptionally.
		return CompletableFuture.allOf(futures.toArray()).thenApply((value)->{
			return pyramid;
		});
	}
}
