package ahf.gdx.render;

import com.badlogic.gdx.graphics.g2d.Batch;

/** Render node drawing a drawable together with the color mask for it. */
public final strictfp class MaskedDrawable extends RenderNode{
	private ColorMask mask;
	private Drawable drawable;
	public MaskedDrawable(final ColorMask mask,final Drawable drawable){
		super();
		this.mask=mask;
		this.drawable=drawable;
	}
	@Override
	public final ColorMask getMask(){
		return this.mask;
	}
	/**
	 * The mask is not applied here; callers read it through getMask.
	 */
	@Override
	public final void render(final Batch batch){
		this.drawable.render(batch);
	}
	@Override
	public final float getAlpha(){
		// Alpha comes from the wrapped drawable.
		return this.drawable.getAlpha();
	}
}
