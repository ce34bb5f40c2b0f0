package lanvinia.graphics.ui;

/**
 * Runs UI tasks on behalf of an overlay.
 **/
public interface Dispatcher {

	/**
	 * Invoke the given runnable.
	 *
	 * @param runnable
	 *            the block to be executed.
	 */
	void dispatch(Runnable runnable);
}
