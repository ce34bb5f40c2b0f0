/*
 * An Array of Disposables whose dispose disposes each element in order and then empties the array;
 * finalize calls it as well.
 */
package ahf.lanvinia.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public final strictfp class DisposableArray extends Array<Disposable> implements Disposable {

	public DisposableArray()
	{
		super(4);
	}
	public DisposableArray(int initialCapacity)
	{
		super(4);
	}

	@Override
	protected final void finalize() throws Throwable
	{
		super.finalize();

		dispose();
	}

	@Override
	public final void dispose()
	{
		forEach(d -> d.dispose());
		clear();
	}
}
