package lanvinia.dispatch;

/**
 * A module that only takes a message id.
 */
public abstract class QueuedModule extends Module {
}
