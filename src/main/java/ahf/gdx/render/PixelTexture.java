package ahf.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;

/**
 * Adapts libgdx texture class to provide pixel-wise color manipulation (get/set).
 */
public final strictfp class PixelTexture extends Texture{
	private final Pixmap pixmap;
	private Color[][] colors;
	private boolean dirty=true;
	/** Convenience constructor for allocating a new pixmap given size limits. */
	public PixelTexture(final int width,final int height){
		this(new Pixmap(width,height,Format.RGBA8888));
	}
	/** Clears every pixel of the pixmap to transparent black and keeps a color per pixel. */
	private PixelTexture(final Pixmap pixmap){
		super(pixmap);
		// Without blending, drawPixel replaces the pixel, alpha included, instead of mixing it
		// with the old value.
		pixmap.setBlending(Blending.None);
		this.pixmap=pixmap;
		// Indexed [x][y], matching the bounds check.
		this.colors=new Color[pixmap.getWidth()][pixmap.getHeight()];
		for(int x=0;x<pixmap.getWidth();++x){
			for(int y=0;y<pixmap.getHeight();++y){
				Color color=new Color();
				// A new Color is 0,0,0,0, so every pixel starts as transparent black.
				pixmap.drawPixel(x,y,Color.rgba8888(color));
				this.colors[x][y]=color;
			}
		}
	}
	/** Modifies a single pixel using color components. */
	public final void setPixel(int x,int y,final float r,final float g,final float b,final float a){
		if(!this.inBounds(x,y))
			return;
		final Color existing=this.colors[x][y];
		// Unchanged pixels return early, so they neither touch the pixmap nor force a re-upload.
		if(existing.r==r&&existing.g==g&&existing.b==b&&existing.a==a)
			return;
		existing.set(r,g,b,a);
		this.pixmap.drawPixel(x,y,Color.rgba8888(r,g,b,a));
		this.dirty=true;
	}
	/** Modifies a single pixel using a floating-point color. */
	public final void setPixel(int x,int y,final Color input){
		if(input==null||!this.inBounds(x,y))
			return;
		final Color existing=this.colors[x][y];
		if(existing.equals(input))
			return;
		existing.set(input); 	
		this.pixmap.drawPixel(x,y,Color.rgba8888(input));
		this.dirty=true;
	}
	/** Obtains a single pixel value via floating-point color. */
	public final Color getPixel(int x,int y){
		// Out-of-bounds reads get the shared white constant; in-bounds reads get the stored
		// instance, and changing it reaches neither the pixmap nor the dirty flag.
		if(!this.inBounds(x,y))
			return Color.WHITE;
		else
			return this.colors[x][y]; 
	}
	/** Indicates whether the given pixel position is contained inside the texture. */
	private boolean inBounds(int x,int y){
		return x>=0&&x<this.pixmap.getWidth()&&y>=0&&y<this.pixmap.getHeight();	
	}
	/** Updates the texture if required before proceeding with the binding operation. */
	@Override
	public final void bind(final int unit){
		if(this.dirty){
			// Binds first so the upload below targets this texture.
			super.bind(unit);
			// Alignment 1 lets rows of any width upload without padding.
			Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1); 
			// The whole pixmap is uploaded again after any pixel change.
			Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D,0,pixmap.getGLInternalFormat(),pixmap.getWidth(),pixmap.getHeight(),0,pixmap.getGLFormat(),pixmap.getGLType(),pixmap.getPixels());
			this.dirty=false;
		}else
			super.bind(unit);
	}
	/** Disposes the underlying Pixmap and itself. */
	@Override
	public final void dispose(){
		// The pixmap is disposed before the texture.
		this.pixmap.dispose();
		super.dispose();
	}
}
