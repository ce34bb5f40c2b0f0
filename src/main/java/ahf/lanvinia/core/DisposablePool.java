/*
 * Base for libGDX pools; each instance registers its clear method with GameApp as a UI disposable.
 * The free-object limit is always Integer.MAX_VALUE.
 */
package ahf.lanvinia.core;

import app.lanvinia.GameApp;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

public abstract class DisposablePool<T> extends Pool<T> {

	public DisposablePool()
	{
		this(16, Integer.MAX_VALUE);
	}
	public DisposablePool(int cap)
	{
		this(cap, Integer.MAX_VALUE);
	}
	private DisposablePool(int init, int cap)
	{
		super(init, Integer.MAX_VALUE);

		GameApp.registerUiDisposable((Disposable) this::clear);
	}
}
