package ahf.gdx.render;

import com.badlogic.gdx.graphics.g2d.Batch;

/** Drawable that can be enabled or disabled and carries a color mask. */
public abstract strictfp class RenderNode implements Drawable{
	/** Whether this node is enabled. */
	private boolean enabled=true;
	
	/**
	 * New nodes start enabled.
	 */
	public final boolean isEnabled(){
		return this.enabled;
	}
	public final void enable(){
		this.enabled=true;
	}
	public final void disable(){
		this.enabled=false;
	}
	public abstract ColorMask getMask();
	@Override
	public abstract void render(final Batch batch);
	@Override
	public float getAlpha(){
		// Defaults to 0; subclasses override it.
		return 0;
	}
}
