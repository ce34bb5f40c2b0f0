package lanvinia.dispatch;

/**
 * A value module that picks its handler again on every connection change.
 */
public abstract class RefreshingValueModule<T> extends ValueModule<T> {
	protected RefreshingValueModule() {
		Channels.connectionSignal.subscribeDirect(this::select);
	}
}
