package ahf.gdx.render;

import com.badlogic.gdx.Gdx;

/** Color masks that each enable writing to a single channel. */
public strictfp enum ColorMask{
	RED,GREEN,BLUE,ALPHA;
	/**
	 * Each constant has its own array with only its ordinal set, e.g. GREEN gives
	 * false,true,false,false.
	 */
	private boolean[] mask=new boolean[4];
	private ColorMask(){
		this.mask[this.ordinal()]=true;
	}
	/** Activates the mask present at the instance on the graphics context. */
	public final void apply(){
		// Array order r,g,b,a matches the constant order.
		Gdx.gl.glColorMask(this.mask[0],this.mask[1],this.mask[2],this.mask[3]);
	}
}
