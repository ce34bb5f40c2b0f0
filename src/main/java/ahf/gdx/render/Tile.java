package ahf.gdx.render;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Disposable;

/** Single textured tile of a level placed in world space. */
final strictfp class Tile implements Disposable{
	/** Texture drawn by this tile. */
	private Texture texture;
	/** World-space position and size of the tile. */
	private final float x,y,width,height;
	/** Stores the texture and its world-space bounds and enables linear filtering. */
	public Tile(MipmapPyramid pyramid,Texture texture,float x,float y,float width,float height){
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		this.texture=texture;
		// Linear filtering smooths the tile when it is drawn at other sizes.
		this.texture.setFilter(TextureFilter.Linear,TextureFilter.Linear);
	}
	public final void draw(final Batch batch){
		batch.draw(this.texture,this.x,this.y,this.width,this.height);
	}
	@Override
	public final void dispose(){
		// Cleared after disposal, so drawing this tile afterwards fails.
		this.texture.dispose();
		this.texture=null;
	}
}
