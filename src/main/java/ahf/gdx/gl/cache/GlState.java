package ahf.gdx.gl.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Root node, built with a null parent, so it overrides onActiveChanged. One tree caches the state
 * of the running GL context: init builds it once the context exists, and release drops it.
 */
public strictfp class GlState extends GlStateNode {

	/**
	 * The GL every node writes its state to.
	 */
	public static GL20 gl;
	private static GlState current;

	public static void init() {
		gl = Gdx.gl;
		current = new GlState();
	}

	public static GlState current() {
		return current;
	}

	/**
	 * Writes every node changed since the last reset to GL, before drawing that bypasses the
	 * batches.
	 */
	public static void reset() {
		current.resetNode();
	}

	public static void release() {
		current = null;
		gl = null;
	}

	/**
	 * Field order sets child order, which is the order reset visits them.
	 */
	public final BlendState blend = new BlendState(this);
	public final ColorMask colorMask = new ColorMask(this);
	public final DepthStencilState depthStencil = new DepthStencilState(this);
	public final DepthState depthState = new DepthState(this);

	@Override
	protected final void onActiveChanged(boolean active) {
		// root node: nothing to propagate to
	}

}
